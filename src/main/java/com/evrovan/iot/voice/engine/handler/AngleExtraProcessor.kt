/*
 * Uses sound-source azimuth to confirm and reposition a speaker's start. enqueueAngleInfo() stamps
 * each chunk's angle with a running sample offset, records a change point when the angle jumps
 * past the threshold, then advances the offset. adjustSpeakerMsg() matches the speaker's start
 * against those points and prunes older ones. start() only clears the points, so stop() is needed
 * to reset the offset and last angle.
 */
package com.evrovan.iot.voice.engine.handler

import com.evrovan.iot.voice.engine.model.SpeakInfo
import logging.Logger2
import kotlin.math.abs

class AngleExtraProcessor {

    class AngleInfo(var offsetInSample: Long, var angle: Float) {
        override fun toString(): String {
            return "($offsetInSample,$angle)"
        }
    }

    companion object {
        private const val SAMPLE_RATE = 16000

        //声纹特征窗口的采样数
        private const val ANGLE_WIN_SIZE = 50L * SAMPLE_RATE / 1000L  // 800
    }

    private var mAngleThreshold = 20F  //跳变触发判断阈值
    /**
     * Half-width of the match window, in the same units as the sample offsets: start 5000 gives
     * the open range (3500, 6500).
     */
    private var VALID_THRESHOLD = 1500L  //start前后可匹配角度跳变点的偏移阈值
    private val mAngleChangePoints = ArrayList<AngleInfo>()   // 记录所有要存储的角度差跳变时间戳点

    private var mTotalSampleOffset = 0L
    private var mLastAngleInfo: AngleInfo? = null

    private fun checkAngle(curAngleInfo: AngleInfo) {
        //需要上一个音频来判定
        if (mLastAngleInfo == null) {
            // On the first chunk the point is recorded and becomes the last angle, so the
            // comparison below yields zero.
            mLastAngleInfo = curAngleInfo
            mAngleChangePoints.add(curAngleInfo)
        }

        //判定跳变，并记录
        val deltaAngle = curAngleInfo.angle - mLastAngleInfo!!.angle
        // Shortest way round the circle: 350 to 20 gives min(330, 30) = 30, a jump; 350 to 10
        // gives exactly 20, which is not.
        val minDis = kotlin.math.min(abs(deltaAngle), 360 - abs(deltaAngle))
        if (minDis > mAngleThreshold) {
            // Last at 0 and current at 1600 give (1600 + 0 + 800) / 2 = 1200.
            val distOffset = (curAngleInfo.offsetInSample + mLastAngleInfo!!.offsetInSample + ANGLE_WIN_SIZE) / 2   // 点位以二者中点为准；
            mAngleChangePoints.add(AngleInfo(distOffset, curAngleInfo.angle))
        }
        mLastAngleInfo = curAngleInfo

    }

    //查看说话人start附近是否有满足偏移要求的角度跳变点
    private fun checkSpeakerValid(curSpeaker: SpeakInfo): SpeakInfo {
        Logger2.logger.info("checkSpeakerValid  - $curSpeaker - 可以匹配角度跳变的时间区间:(${curSpeaker.start-VALID_THRESHOLD},${curSpeaker.end+VALID_THRESHOLD})")
        val iterator = mAngleChangePoints.iterator()
        while (iterator.hasNext()) {
            val point = iterator.next()
            // Points are scanned in insertion order, and only those reached before a match get
            // pruned.
            if (point.offsetInSample <= curSpeaker.start - VALID_THRESHOLD) {    //清理过期的角度点
                Logger2.logger.info("删除过期的角度跳变点:$point")
                iterator.remove()
            } else if (point.offsetInSample > curSpeaker.start - VALID_THRESHOLD
                && point.offsetInSample < curSpeaker.start + VALID_THRESHOLD
            ) {   //合法范围为start前后VALID_THRESHOLD
                //匹配成功
                Logger2.logger.info("checkSpeakerValid  匹配成功:${curSpeaker}, 匹配到的角度跳变点: - ${point}" + ",angleThreshold:${mAngleThreshold}")
                // The first point in the window wins: start 5000 with point 4200 sets start and
                // end to 4600.
                curSpeaker.start = (curSpeaker.start + point.offsetInSample)/2   //更新start,end为pattern的实际位置
                curSpeaker.end = curSpeaker.start
                curSpeaker.isvalid = true
                return curSpeaker
            }
        }
        //匹配失败

        curSpeaker.isvalid = false
        Logger2.logger.info("checkSpeakerValid 匹配失败:${curSpeaker}" + ",angleThreshold:${mAngleThreshold}")
        return curSpeaker
    }

    private fun printChangeAngles(mAngleChangePoints: List<AngleInfo>) {
        val msg = StringBuilder();
        msg.append("total:${mAngleChangePoints.size}:")
        for (i in mAngleChangePoints.indices) {
            msg.append("${mAngleChangePoints[i]},")
        }
        Logger2.logger.info("检测到的角度跳变序列:$msg")
    }

    fun adjustSpeakerMsg(speakerMsgs: SpeakInfo): SpeakInfo {
        printChangeAngles(mAngleChangePoints)

        Logger2.logger.info("adjustSpeakerMsg speakerMsgs: $speakerMsgs")
        val validSpeaker: SpeakInfo = checkSpeakerValid(speakerMsgs)

        printChangeAngles(mAngleChangePoints)
        return validSpeaker
    }

    fun enqueueAngleInfo(azimuth: Float, sampleCount: Long) {
        val curAngle = AngleInfo(mTotalSampleOffset, azimuth)
        Logger2.logger.info("音频输入（时间偏移,角度):$curAngle")
        checkAngle(curAngle)
        mTotalSampleOffset += sampleCount
    }

    fun start() {
        Logger2.logger.info("start")
        mAngleChangePoints.clear()
    }

    fun stop() {
        Logger2.logger.info("stop")
        mAngleChangePoints.clear()
        mTotalSampleOffset = 0L
        mLastAngleInfo = null
    }
}
