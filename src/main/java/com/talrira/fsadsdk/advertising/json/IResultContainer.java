/*
 * Read-only view of the three parts of a parsed answer: application info, settings and promotions.
 */
package com.talrira.fsadsdk.advertising.json;

/**
 * the parts of a config server answer.
 */
public interface IResultContainer {
	ApplicationInfo getApplicationInfo();

	SettingCollection getSettings();

	PromotionCollection getPromotions();
}
