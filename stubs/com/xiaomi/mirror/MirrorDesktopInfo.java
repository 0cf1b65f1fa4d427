// Stand-in for the maker's mirror desktop description (MiuiSynergySdk, not rebuilt); never produced here.
package com.xiaomi.mirror;

public class MirrorDesktopInfo {
}
