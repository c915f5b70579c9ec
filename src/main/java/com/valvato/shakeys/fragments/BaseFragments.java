package com.valvato.shakeys.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base for fragments that can take part in back navigation; as written, it handles no back press.
 */
public class BaseFragments extends Fragment{

	public BaseFragments() {

	}

	/*
	 * handle core navigation specific to fragment back stack
	 */
	public boolean onBackPressed() {
		// Returns false, meaning this fragment does not handle the back press; subclasses may
		// override.
		return false;
	}
}
