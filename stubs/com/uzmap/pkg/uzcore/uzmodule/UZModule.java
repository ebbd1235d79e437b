// Stand-in for the APICloud engine's base of a script module.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UZModule {
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context getContext() {
		return webView.getContext();
	}

	/** A feature's param in assets/widget/config.xml, or null. */
	public String getFeatureValue(String feature, String name) {
		try {
			NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(getContext().getAssets().open("widget/config.xml")).getElementsByTagName("param");
			for (int i = 0; i < params.getLength(); i++) {
				Element param = (Element) params.item(i);
				Element parent = (Element) param.getParentNode();
				if ("feature".equals(parent.getTagName()) && feature.equals(parent.getAttribute("name"))
						&& name.equals(param.getAttribute("name"))) {
					return param.getAttribute("value");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void runOnUiThread(Runnable action) {
		new Handler(Looper.getMainLooper()).post(action);
	}
}
