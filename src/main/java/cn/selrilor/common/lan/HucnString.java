package cn.selrilor.common.lan;
// PLACEHOLDER
public class HucnString {
	public static String Lang(String s, Object... args){ return s; }
}
