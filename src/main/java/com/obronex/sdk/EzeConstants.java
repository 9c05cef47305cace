package com.obronex.sdk;

/**
 * Constants of the payment API wrapper.
 */
public class EzeConstants
{
	public enum AppMode
	{
		OBRONEX_DEMO
	}
}
