/*
 * Order-request callback; callers here pass code 0 with the reply JSON, or 1 with null.
 */
package cn.velvinor.paymgr.core;

interface ResultCallback 
{
	void onResult(int code,String json);
}
