package org.torsator.valiform.api;

/**
 * Implemented by a context bean that collects the messages of vf:info
 */
public interface IssueReporter {

	public void registerInfo(String message);
}
