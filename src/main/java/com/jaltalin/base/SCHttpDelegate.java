package com.jaltalin.base;

import java.io.InputStream;

/**
 * Result of an SCHttp request: the response code with its body, or the exception that stopped it.
 */
public interface SCHttpDelegate
{
	void Success(int code, InputStream in);

	void Error(Exception e);
}
