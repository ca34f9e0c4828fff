/* Stand-in for the platform's business exception (com.zk.common.exception): an unchecked exception
 * carrying a message or wrapping the cause. */
package com.zk.common.exception;

/** 业务异常 */
public class ZKBusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ZKBusinessException() {
		super();
	}

	public ZKBusinessException(String message) {
		super(message);
	}

	public ZKBusinessException(Throwable cause) {
		super(cause);
	}
}
