/*
 * Server outcome of a request, Undefined until a recognised reply arrives.
 */
package jp.co.tellador.smartair;

public enum SmartAirServerResult 
{
	Undefined, Failure, Success
}
