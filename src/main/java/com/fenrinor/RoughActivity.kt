/*
 * An empty activity with no layout or behaviour of its own.
 */
package com.fenrinor

import androidx.appcompat.app.AppCompatActivity

class RoughActivity : AppCompatActivity() {}
