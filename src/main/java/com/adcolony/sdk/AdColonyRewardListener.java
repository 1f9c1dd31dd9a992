/*
 * A callback that receives an AdColonyReward through onReward, its only method.
 */
package com.adcolony.sdk;

@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface AdColonyRewardListener
{
    public void onReward(AdColonyReward reward);
}
