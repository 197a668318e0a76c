package com.sl.carrier.base;

/**
 * 界面的presenter类型, 由createPresenter()提供
 */
public interface BasePresenter {
}
