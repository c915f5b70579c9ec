/*
 * Declares an empty fragment with no layout or behaviour of its own.
 */
package com.valvato.shakeys.fragments;

import androidx.fragment.app.Fragment;

public class FragmentGroupMeal extends Fragment {
}
