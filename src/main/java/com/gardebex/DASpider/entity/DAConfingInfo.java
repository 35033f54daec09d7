/*
 * Plain settings holder with an id, an int version and five on/off switches, one each for
 * activity, app, search, button-click and user-defined events. Each field has only a getter and a
 * setter, with no checks and no logic linking the fields.
 */
package com.gardebex.DASpider.entity;

public class DAConfingInfo {
  private String id;
  private int version;
  /**
   * The boolean fields default to false, so a freshly built instance has every event switch off
   * and a version of 0 until the setters run.
   */
  private boolean activity_event_enable;
  private boolean app_event_enable;
  private boolean search_event_enable;
  private boolean button_click_event_enable;
  private boolean user_defined_event_enable;


  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public boolean isActivity_event_enable() {
    return activity_event_enable;
  }

  public void setActivity_event_enable(boolean activity_event_enable) {
    this.activity_event_enable = activity_event_enable;
  }

  public boolean isApp_event_enable() {
    return app_event_enable;
  }

  public void setApp_event_enable(boolean app_event_enable) {
    this.app_event_enable = app_event_enable;
  }

  public boolean isSearch_event_enable() {
    return search_event_enable;
  }

  public void setSearch_event_enable(boolean search_event_enable) {
    this.search_event_enable = search_event_enable;
  }

  public boolean isButton_click_event_enable() {
    return button_click_event_enable;
  }

  public void setButton_click_event_enable(boolean button_click_event_enable) {
    this.button_click_event_enable = button_click_event_enable;
  }

  public boolean isUser_defined_event_enable() {
    return user_defined_event_enable;
  }

  public void setUser_defined_event_enable(boolean user_defined_event_enable) {
    this.user_defined_event_enable = user_defined_event_enable;
  }
}
