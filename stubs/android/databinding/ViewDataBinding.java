/*
 * Stand-in for the data-binding runtime's ViewDataBinding, which no registry serves: it only holds
 * the root view of a binding, the one member the app calls.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

	private final View root;

	/**
	 * Takes only the root, unlike the library's constructor, which also takes a binding component
	 * and a local field count.
	 */
	protected ViewDataBinding(View root) {
		this.root = root;
	}

	public View getRoot() {
		return root;
	}
}
