package com.lordedor.view.progress.enums;

/**
 * How CircleProgress draws the progress: FAN fills a pie slice.
 */
public enum CircleStyle {
	FAN
}
