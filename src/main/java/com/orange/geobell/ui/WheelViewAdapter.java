package com.orange.geobell.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel 的数据适配器
 * 
 */
public interface WheelViewAdapter {
	/**
     * 返回指定索引项目的视图
     * 
     * @param index
     *            项目的索引
     * @param cachedView
     *            缓冲的 View，必要时可重用
     * @param parent
     *            构造的 View 将要附着到的父 View
     * @return 构造好的 View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 返回 Wheel item 数量
     * 
     * @return
     */
    int getItemsCount();
    
    /**
     * 返回 Wheel 中的空项目
     * @param convertView 必要时可重用的 View
     * @param parent 将被附加到的父 View
     * @return 空项目的 View
     */
    View getEmptyItem(View convertView, ViewGroup parent) ;
    
    /**
     * 跟踪数据集变化的方法
     * 
     * @param observer
     *            对数据集合发生变化作出响应的 DataSetObserver 对象
     */
    public void registerDataSetObserver(DataSetObserver observer);
 
    /**
     * 取消跟踪数据集变化的方法
     * 
     * @param observer
     *            对数据集合发生变化作出响应的 DataSetObserver 对象
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
