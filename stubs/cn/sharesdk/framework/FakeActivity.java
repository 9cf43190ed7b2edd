// Stand-in for ShareSDK (social sign-in and sharing service): base class of the app's ShareUtil,
// which uses none of its members.

package cn.sharesdk.framework;

public class FakeActivity {
}
