package com.obsalio.api;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Resource ids of the SDK, looked up by name in the game's package at init, since the SDK ships
 * its resources into the game rather than with an R of its own.
 */
public final class R {

    public static final class layout {
        public static int sdk7477_fmt_changepwd, sdk7477_fmt_exit, sdk7477_fmt_followus, sdk7477_dialog_download,
                sdk7477_dialog_common, sdk7477_fmt_login, sdk7477_fmt_safety, sdk7477_fmt_verify,
                sdk7477_fmt_pay;
    }

    public static final class id {
        public static int sdk7477_header_logo_l, sdk7477_header_close, sdk7477_header_help, sdk7477_title_tv,
                sdk7477_changepwd_btn_confirm, sdk7477_changepwd_resetpwd, sdk7477_changepwd_curpwd,
                sdk7477_changepwd_newpwd, sdk7477_changepwd_confirm, sdk7477_exit_img_ad, sdk7477_exit_tv_ad,
                sdk7477_exit_btn_exit, sdk7477_exit_btn_continue, sdk7477_followus_img, sdk7477_followus_option,
                sdk7477_download_pb_progress, sdk7477_download_pb_progress_text, sdk7477_download_btn_cancel,
                sdk7477_dialog_title, sdk7477_dialog_message, sdk7477_dialog_positive, sdk7477_dialog_negative,
                sdk7477_username, sdk7477_password, sdk7477_btn_confirm, sdk7477_login_btn_guest,
                sdk7477_phone, sdk7477_realname, sdk7477_idcard, sdk7477_pay_product, sdk7477_pay_amount,
                sdk7477_pay_btn_cancel;
    }

    public static final class string {
        public static int sdk7477_decimal_error, sdk7477_follow, sdk7477_network_exception,
                sdk7477_no_again_pwd_warning, sdk7477_no_new_pwd_warning, sdk7477_no_now_pwd_warning,
                sdk7477_not_login, sdk7477_not_login_twice, sdk7477_pwd_inconsistent, sdk7477_resetpwd_success,
                sdk7477_tips, sdk7477_tips_active_account, sdk7477_tips_active_account_payment,
                sdk7477_tips_bind_phone, sdk7477_title_change_pwd, sdk7477_title_update, sdk7477_update_newest,
                sdk7477_title_login, sdk7477_title_active, sdk7477_title_safety,
                sdk7477_title_verify, sdk7477_title_pay, sdk7477_no_username_warning, sdk7477_no_pwd_warning,
                sdk7477_no_phone_warning, sdk7477_no_realname_warning, sdk7477_login_success,
                sdk7477_success, sdk7477_pay_fail;
    }

    public static final class style {
        public static int sdk7477_activity_full_screen;
    }

    public static final class drawable {
        public static int sdk7477_icon_logo;
    }

    /**
     * Fills every field of the nested classes with the id of the resource of the same name and type.
     */
    public static void init(Context context) {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    field.setInt(null, context.getResources().getIdentifier(field.getName(),
                            type.getSimpleName(), context.getPackageName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
