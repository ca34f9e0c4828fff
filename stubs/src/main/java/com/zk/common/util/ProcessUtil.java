/* Stand-in for the platform's progress reporter (com.zk.common.util): a long job reports its
 * progress through one instance: beginProcess starts it at 0 %, each setProcess gives the new
 * percentage with an HTML line, finishProcess ends it at 100 %. No page shows it here, so each step
 * (percentage and line) is written to the log. */
package com.zk.common.util;

import org.apache.log4j.Logger;

/** 进度条工具 */
public class ProcessUtil {

	private static final Logger LOGGER = Logger.getLogger(ProcessUtil.class);

	private int percent;

	public ProcessUtil() {
	}

	public synchronized void beginProcess(String html) {
		report(0, html);
	}

	public synchronized void setProcess(ProcessBean bean) {
		report(Math.max(0, Math.min(100, bean.percent)), bean.html);
	}

	public synchronized void finishProcess(String html) {
		report(100, html);
	}

	private void report(int newPercent, String html) {
		percent = newPercent;
		LOGGER.info("progress " + percent + "%: " + html);
	}

	/** One progress step: the percentage reached and the HTML line to show with it. */
	public class ProcessBean {

		private final int percent;

		private final String html;

		/** The first argument (a step id, always 0 in the callers) is not needed. */
		public ProcessBean(int id, int percent, String html) {
			this.percent = percent;
			this.html = html;
		}
	}
}
