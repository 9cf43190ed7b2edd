/*
 * Indicator contract: gets its ViewFlow, view-switch callbacks, and scroll positions.
 */
package com.evreria.jinyuanbao.view.circle_flow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow viewFlow);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
