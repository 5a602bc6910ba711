package com.melsalia.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class MyFragment extends Fragment {
}
