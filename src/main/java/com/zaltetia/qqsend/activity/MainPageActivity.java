/*
 * An activity that adds nothing to BaseActivity's inherited behaviour.
 */
package com.zaltetia.qqsend.activity;

import com.zaltetia.qqsend.base.BaseActivity;

public class MainPageActivity extends BaseActivity {
}
