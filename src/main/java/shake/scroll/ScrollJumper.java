package shake.scroll;

/**
 * 跳转到指定位置
 */

public interface ScrollJumper {

    /**
     * @param position 目标位置
     */
    void jump(int position);

}
