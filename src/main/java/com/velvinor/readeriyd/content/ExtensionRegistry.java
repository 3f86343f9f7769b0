/*
 * Keeps one process-wide list of ReaderModule instances, filled on the first getInstance with a
 * PageRenderer built from that call's view, and returns the first module whose matches accepts a
 * format id.
 */
package com.velvinor.readeriyd.content;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.epub.cache.PageRenderer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * @discription 做为可以选择渲染的引擎使用吧
 */
public class ExtensionRegistry {
	private final ArrayList modules;

	private static ExtensionRegistry instance = null;

	/**
	 * Later calls ignore their view argument and return the existing instance.
	 */
	public static ExtensionRegistry getInstance(BookView view) {
		if (instance == null) {
			instance = new ExtensionRegistry();
			instance.modules.add(new PageRenderer(view));
		}
		return instance;
	}

	private ExtensionRegistry() {
		modules = new ArrayList();
	}

	public ReaderModule findModule(String formatId) {
		Iterator iterator = modules.iterator();
		ReaderModule module = null;
		while (iterator.hasNext()) {
			module = (ReaderModule) iterator.next();
			if (module.matches(formatId)) {
				return module;
			}
		}
		// No match gives null, so callers must check before use.
		module = null;
		return module;
	}
}
