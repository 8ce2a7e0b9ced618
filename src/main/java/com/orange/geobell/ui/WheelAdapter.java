package com.orange.geobell.ui;

/**
 * 滚动选择器的适配器接口
 * 
 */
public interface WheelAdapter {
	/**
     * 返回指定索引的 Wheel item 值
     * 
     * @param index
     *            Wheel item 的索引
     * @return 文本
     */
    String getItem(int index);

    /**
     * 返回 Wheel item 数量
     * 
     * @return
     */
    int getItemsCount();
    
    /**
     * 返回最长 Wheel item 的字符长度
     * 
     * @return
     */
    int getMaximumLength();
}
