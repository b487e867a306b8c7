/*
 * Empty Fragment subclass; it overrides nothing, so it creates no view.
 */
package com.fenrinor.roughwork

import androidx.fragment.app.Fragment

class ManagerFragment : Fragment()
