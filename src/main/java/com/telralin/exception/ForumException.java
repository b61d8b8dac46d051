/*
 * Checked exception carrying a message, an optional cause and an integer status code. Constructors
 * that take no status code leave it at -1, so a status of -1 means none was given.
 */
package com.telralin.exception;

/**
 * 异常的处理类 <br>
 */
public class ForumException extends Exception
{
	private static final long serialVersionUID = -2623309261327598087L;

	// 错误码,默认为－1
	private int statusCode = -1;

	public ForumException()
	{
		super();
	}

	public ForumException(String message)
	{
		super(message);
	}

	public ForumException(String message, Exception cause)
	{
		super(message, cause);
	}

	public ForumException(String message, int statusCode)
	{
		super(message);
		this.statusCode = statusCode;
	}

	public ForumException(String message, Exception cause, int statusCode)
	{
		super(message, cause);
		this.statusCode = statusCode;
	}

	public ForumException(Exception cause)
	{
		super(cause);
	}

	/**
	 * -1 unless a constructor taking a statusCode was used.
	 */
	public int getStatusCode()
	{
		return this.statusCode;
	}

}
