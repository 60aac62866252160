// Stand-in for the outside base activity, which no registry serves: sets the subclass's content
// view, binds its views with ButterKnife, then hands on to initVariable.
package com.umeng.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseUmengActivity extends AppCompatActivity {

    protected abstract int getContentViewResId();

    protected abstract void initVariable(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        ButterKnife.bind(this);
        initVariable(savedInstanceState);
    }
}
