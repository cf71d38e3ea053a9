package net.bravoria.UI.fragment.molde;

import java.util.List;

/**
 * 用户添加的单词
 */
public class User {
	private List<String> list;

	public User(List<String> list) {
		this.list = list;
	}

	public List<String> getList() {
		return list;
	}
}
