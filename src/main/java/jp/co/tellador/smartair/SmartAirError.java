/*
 * Reasons a connect call stopped or failed, stored in SmartAirBase.
 */
package jp.co.tellador.smartair;

public enum SmartAirError 
{
    NoError, NoNetwork, ConnectError, InvalidAppKey, InvalidAppVersion, InvalidUiid
}
