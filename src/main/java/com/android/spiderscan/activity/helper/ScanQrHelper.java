/*
 * Turns a scanned QR payload into a jump to the linked-model list screen. The payload is
 * URL-decoded and Base64-decoded into a UTF-8 JSON string. A token is then requested from
 * LoginPresenter, and on success it is stored under "TempToken" while the JSON's projectId,
 * modelGroupId and modelGroupName drive a project-user lookup through BIMPresenter. A user already
 * listed on the project opens the screen directly; anyone else is first added through
 * postRoleUser, and the screen opens only if that succeeds. Each terminal branch of the
 * project-user callbacks clears "TempToken" and hides the loading dialog.
 */
package com.android.spiderscan.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.spiderscan.activity.model.LinkModel3DListActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.Base64;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ProjectUsersEntity;
import com.android.spiderscan.mvp.entity.TokenEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.mvp.presenter.LoginPresenter;
import com.google.gson.Gson;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ScanQrHelper {
    private Context mContext;
    private BIMPresenter mBIMPresenter;

    private LoginPresenter mLoginPresenter;

    /**
     * Both presenters get null as their second argument; results come back only through the
     * callbacks passed to each request below.
     */
    public ScanQrHelper(Context context) {
        this.mContext = context;

        mBIMPresenter = new BIMPresenter(mContext,null);

        mLoginPresenter = new LoginPresenter(mContext,null);

    }

    /**
     * userId is matched against the project's user ids, and qrCode is expected to be URL-encoded
     * Base64 wrapping a JSON object.
     */
    public void jumpToLinkModelActivity(final String userId, String qrCode){
        try{

            // URL-decoding must come before Base64 decoding, since characters such as '+', '/' and
            // '=' may arrive percent-encoded. A malformed payload throws here and ends in the
            // catch below.
            String content = URLDecoder.decode(qrCode, "UTF-8");
            byte[] bytes = Base64.decode(content);
            String decodeStr = new String(bytes,"UTF-8");

            mLoginPresenter.getToken("ShareModel", "CLIENT_SECRET_PLACEHOLDER", new BaseView() {
                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    TokenEntity tokenEntity= (TokenEntity) baseEntity;
                    // With an empty access token nothing further happens: no dialog, no lookup, no
                    // navigation.
                    if(!TextUtils.isEmpty(tokenEntity.getAccess_token())){

                        // Stored as "<type> <token>", so type "Bearer" and token "abc" give
                        // "Bearer abc".
                        SharedPrefHelper.setParameter(mContext, "TempToken",tokenEntity.getToken_type()+" "+tokenEntity.getAccess_token());

                        // Missing keys fall back to "", so a JSON object without projectId still
                        // reaches the lookup with an empty id.
                        JSONObject jsonObject = JSONUtil.getStringToJson(decodeStr);
                        final String projectId = JSONUtil.get(jsonObject, "projectId", "");
                        final String modelGroupId = JSONUtil.get(jsonObject, "modelGroupId", "");
                        final String modelGroupName = JSONUtil.get(jsonObject, "modelGroupName", "");

                        // This request's onStart shows the loading dialog that every later branch
                        // hides.
                        mBIMPresenter.getProjectUser(projectId, new IOAuthCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                ProjectUsersEntity projectUsersEntity = new Gson().fromJson(content, ProjectUsersEntity.class);
                                if (projectUsersEntity.isSuccess()) {
                                    boolean isTenantUser = false;
                                    // Linear scan that stops at the first user whose id equals
                                    // userId.
                                    for (ProjectUsersEntity.ItemsBean item : projectUsersEntity.getItems()) {
                                        if (item.getUserId().equals(userId)) {
                                            isTenantUser = true;
                                            break;
                                        }
                                    }

                                    // TenantId is saved before the membership check, so both
                                    // branches below see it.
                                    SharedPrefHelper.setParameter(mContext, "TenantId", projectId);

                                    // Existing members skip the role request: the temporary token
                                    // is cleared and the screen opens at once.
                                    if (isTenantUser) {
                                        SharedPrefHelper.setParameter(mContext, "TempToken", "");
                                        UIHelper.hideOnLoadingDialog();

                                        Intent intent = new Intent(mContext, LinkModel3DListActivity.class);
                                        intent.putExtra("Title", modelGroupName);
                                        intent.putExtra("ModelGroupId", modelGroupId);
                                        mContext.startActivity(intent);


                                    } else {
                                        // Non-members are added with postRoleUser, using a fixed
                                        // id as the first argument and the scanned user's id as
                                        // the second.
                                        mBIMPresenter.postRoleUser("23140981-36a8-4260-9f80-8181cf334c5d", userId, new IOAuthCallBack() {
                                            @Override
                                            public void onSuccess(String content) {

                                                BaseEntity baseEntity = new Gson().fromJson(content, BaseEntity.class);
                                                // When the role request reports failure, no screen
                                                // opens, but the cleanup after this block still
                                                // runs.
                                                if(baseEntity.isSuccess()){
                                                    Intent intent = new Intent(mContext, LinkModel3DListActivity.class);
                                                    intent.putExtra("Title", modelGroupName);
                                                    intent.putExtra("ModelGroupId", modelGroupId);
                                                    mContext.startActivity(intent);
                                                }

                                                SharedPrefHelper.setParameter(mContext, "TempToken", "");
                                                UIHelper.hideOnLoadingDialog();
                                            }

                                            @Override
                                            public void onFailue(String msg) {
                                                SharedPrefHelper.setParameter(mContext, "TempToken", "");
                                                UIHelper.hideOnLoadingDialog();
                                            }

                                            @Override
                                            public void onStart() {

                                            }
                                        });
                                    }
                                } else {
                                    // An unsuccessful user-list response only cleans up; nothing
                                    // is shown to the user.
                                    SharedPrefHelper.setParameter(mContext, "TempToken", "");
                                    UIHelper.hideOnLoadingDialog();
                                }
                            }

                            @Override
                            public void onFailue(String msg) {
                                SharedPrefHelper.setParameter(mContext, "TempToken", "");
                                UIHelper.hideOnLoadingDialog();
                            }

                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(mContext, "正在获取...",false);
                            }
                        });
                    }
                }

                @Override
                public void onError(String msg) {
                    // Token failure happens before the lookup's onStart, so no loading dialog is
                    // open at this point and only a toast is needed.
                    UIHelper.showLongToast(mContext,"请扫描电脑模型中分享的二维码，其余暂不支持。");
                }
            });

        }catch (Exception e){
            // Decoding errors land here and show the same "unsupported QR code" message as a token
            // failure.
            UIHelper.showLongToast(mContext,"请扫描电脑模型中分享的二维码，其余暂不支持。");
        }

    }
}
