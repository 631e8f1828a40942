package com.obsalio.app;

/**
 * 快速登录: the login page in an activity of its own (position 20).
 */
public class LoginActivity extends SDKActivity {
}
