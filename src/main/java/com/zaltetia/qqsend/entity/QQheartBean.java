package com.zaltetia.qqsend.entity;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * Response of the heart API, parsed by fastjson through the setters: page.json and my_msg.json in
 * full, add_msg.json, add_heart.json and fileUploader with only status.
 */
public class QQheartBean {
	private int status;
	private int all_page;
	private int all_size;
	private int current_page;
	private String game_tag;// 游戏标签，"A|B|C"
	private List<data> data_list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAll_page() {
		return all_page;
	}

	public void setAll_page(int all_page) {
		this.all_page = all_page;
	}

	public int getAll_size() {
		return all_size;
	}

	public void setAll_size(int all_size) {
		this.all_size = all_size;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}

	public String getGame_tag() {
		return game_tag;
	}

	public void setGame_tag(String game_tag) {
		this.game_tag = game_tag;
	}

	public List<data> getData_list() {
		return data_list;
	}

	public void setData_list(List<data> data_list) {
		this.data_list = data_list;
	}

	/**
	 * One post. data_id is the key FinalDb stores it by.
	 */
	public static class data {
		@Id
		private Integer data_id;
		private String qq;
		private String title;// 用户名
		private String phone_name;// 手机名称
		private String context;// 留言内容
		private String user_avatar;// 头像地址
		private String created_time;// "yyyy-MM-dd HH:mm:ss"
		private int star;// 收到的心数
		private int oper_staus;// 1：自己已送过
		private int all_size;
		private List<user_list> user_list;// 送心的用户

		public Integer getData_id() {
			return data_id;
		}

		public void setData_id(Integer data_id) {
			this.data_id = data_id;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPhone_name() {
			return phone_name;
		}

		public void setPhone_name(String phone_name) {
			this.phone_name = phone_name;
		}

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public String getUser_avatar() {
			return user_avatar;
		}

		public void setUser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}

		public String getCreated_time() {
			return created_time;
		}

		public void setCreated_time(String created_time) {
			this.created_time = created_time;
		}

		public int getStar() {
			return star;
		}

		public void setStar(int star) {
			this.star = star;
		}

		public int getOper_staus() {
			return oper_staus;
		}

		public void setOper_staus(int oper_staus) {
			this.oper_staus = oper_staus;
		}

		public int getAll_size() {
			return all_size;
		}

		public void setAll_size(int all_size) {
			this.all_size = all_size;
		}

		public List<user_list> getUser_list() {
			return user_list;
		}

		public void setUser_list(List<user_list> user_list) {
			this.user_list = user_list;
		}
	}

	/**
	 * A user who sent a heart to the post.
	 */
	public static class user_list {
		private String qq;
		private String avatar;// 头像地址

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
