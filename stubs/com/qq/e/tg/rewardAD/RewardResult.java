// Stand-in for the GDT ad SDK: the reward a watched ad gives.
package com.qq.e.tg.rewardAD;

public class RewardResult {
}
