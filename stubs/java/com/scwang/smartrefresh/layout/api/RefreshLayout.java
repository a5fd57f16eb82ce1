// Stand-in for the 1.0 refresh layout interface, over the 2.x kernel one.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
