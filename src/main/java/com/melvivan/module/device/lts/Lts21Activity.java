/*
 * Hosts one of two LTS pages, chosen by a page_index extra: 1 shows the device search fragment and
 * any other value shows Lts21Fragment. start always passes 1.
 */
package com.melvivan.module.device.lts;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.base.BaseFragment;
import com.elnoto.R;

public class Lts21Activity extends BaseActivity {

    public static void start(Context context) {
        Intent intent=new Intent(context, Lts21Activity.class);
        intent.putExtra("page_index",1);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_lts21;
    }

    @Override
    protected void initView() {
        super.initView();
        BaseBundle args = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so extras without page_index pick
        // Lts21Fragment; the default of 1 applies only when there are no extras at all.
        int pageIndex = 1;
        if(args != null){
            pageIndex = args.getInt("page_index");
        }
        BaseFragment fragment;
        if(pageIndex == 1){
            fragment=FindLTSFragment.newInstance();
        }else{
            fragment=Lts21Fragment.newInstance();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_lts21_root, fragment, Lts21Fragment.class.getSimpleName())
                .commit();

    }
}
