/*
 * Indicator bound to a ViewFlow, notified of view switches and scroll changes.
 */
package com.valvilia.bodhisattva.ui.view.widget.ViewFlow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
