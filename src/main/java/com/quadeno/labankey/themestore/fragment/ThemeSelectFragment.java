package com.quadeno.labankey.themestore.fragment;

import androidx.fragment.app.Fragment;

public class ThemeSelectFragment extends Fragment {
}
