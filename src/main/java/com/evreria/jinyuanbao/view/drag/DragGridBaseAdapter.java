package com.evreria.jinyuanbao.view.drag;

/**
 * Operations a drag grid calls on its adapter while an item moves.
 */
public interface DragGridBaseAdapter {
	/**
	 * 重新排序
	 * 
	 * @param oldPosition
	 * @param newPostion
	 */
	public void reorderItems(int oldPosition, int newPostion);

	/**
	 * 设置某个item隐藏
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);

	/**
	 * 移除item
	 * 
	 * @param removePosition
	 *            item的位置
	 */
	public void removeItem(int removePosition);
}
