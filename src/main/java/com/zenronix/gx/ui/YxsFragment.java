/*
 * A fragment that inflates its layout by resource name. setPhoneNum puts one child fragment into
 * the "fragment_yxs" container: a GonghaoFragment when gonghaoNum is non-empty, otherwise an
 * OperNoFragment. It also stores userNum, or "1" when userNum is blank, under "phoneNumber" in
 * appCache. setPhoneNum needs the view from onCreateView to already exist, because the container
 * is inside it.
 */
package com.zenronix.gx.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.utils.MResource;

import org.json.JSONArray;

public class YxsFragment extends BaseFragment {


    String phoneNum;
    JSONArray uniformList;
    public View view;
    Runnable runnableUi;
    @NonNull
    public static YxsFragment newInstance() {
        Bundle args = new Bundle();
        YxsFragment fragment = new YxsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "zenronix_yxs"), container, false);
        return view;
    }

    public void setPhoneNum(String inworkNum, String inregTime, String userNum,String gonghaoNum) {
        phoneNum = userNum;
        // Both null and "" select OperNoFragment. Putting "".equals first keeps the empty-string
        // check from failing when gonghaoNum is null.
        if(!"".equals(gonghaoNum)&&gonghaoNum!=null){
            // commitAllowingStateLoss lets the swap go through even after state has been saved.
            // The cost is that the change can be lost when that state is restored.
            this.getChildFragmentManager().beginTransaction().replace(MResource.getIdByName(getActivity(), "id", "fragment_yxs"), new GonghaoFragment()).commitAllowingStateLoss();
        }else{
            this.getChildFragmentManager().beginTransaction().replace(MResource.getIdByName(getActivity(), "id", "fragment_yxs"), new OperNoFragment()).commitAllowingStateLoss();
        }
        // Null or empty userNum stores "1", so "phoneNumber" in the cache is never left empty by
        // this call.
        if("".equals(userNum)||userNum==null){
            appCache.put("phoneNumber","1");
        }else{
            appCache.put("phoneNumber",userNum);
        }
    }
}
