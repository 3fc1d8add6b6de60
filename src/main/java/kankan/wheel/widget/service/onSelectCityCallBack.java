package kankan.wheel.widget.service;

/**
 * 返回选中后的省-市地址<BR>
 */
public interface onSelectCityCallBack {
	/** 返回点击后省-市 */
	public void result(final String provincecity);
}
