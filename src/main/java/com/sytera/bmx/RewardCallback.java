/*
 * Receives the amount to grant when a reward is earned, as an int.
 */
package com.sytera.bmx;

public interface RewardCallback {
    public void giveReward(int reward);
}
