package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity (the AutoLayout library is not served): a plain
 * AppCompatActivity that scales no layout to the screen.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
