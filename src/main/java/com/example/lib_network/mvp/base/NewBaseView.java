package com.example.lib_network.mvp.base;

/**
 * Base of the view interfaces that presenters report to.
 */
public interface NewBaseView {
}
