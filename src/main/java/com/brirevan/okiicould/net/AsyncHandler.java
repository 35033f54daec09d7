/*
 * Two-step job contract: doJob produces a result that jobDone then receives.
 */
package com.brirevan.okiicould.net;

public interface AsyncHandler<EI, EO>
{
	EO doJob(EI param);

	void jobDone(EO result);
}
