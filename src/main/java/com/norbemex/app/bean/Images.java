/*
 * Describes one image by id, file path, type and large and small sizes, and derives large and
 * small file names from the path by inserting a suffix before the extension. The derived names are
 * cached on first use, and copy clears that cache so they are rebuilt from the new path. Two
 * static helpers turn a list of images into a path array for display.
 */
package com.norbemex.app.bean;

import java.io.Serializable;
import java.util.List;

public class Images extends BaseBean implements Serializable {

	private static final long serialVersionUID = 3008783097169977155L;

	// 图片id
	private int img_id;

	// 图片文件路径
	private String img_file;

	// 图片类型
	private String img_type;

	// 大图的高
	private int img_l_h;

	// 大图的宽
	private int img_l_w;

	// 小图的高
	private int img_s_h;

	// 小图的宽
	private int img_s_w;

	private String img_large;

	private String img_small;

	public int getImg_id() {
		return img_id;
	}

	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}

	public String getImg_file() {
		return img_file;
	}

	public void setImg_file(String img_file) {
		this.img_file = img_file;
	}

	/**
	 * 小图
	 * 
	 * @return
	 */
	public String getSmallImage() {
		// With no path there is nothing to derive from, so null is returned and the cache stays
		// empty.
		if (img_file == null) {
			return null;
		}
		if (img_small == null) {
			img_small = repalce('s');
		}
		return img_small;
	}

	/**
	 * 大图
	 * 
	 * @return
	 */
	public String getLargeImage() {
		if (img_file == null) {
			return null;
		}
		if (img_large == null) {
			img_large = repalce('l');
		}
		return img_large;
	}

	/**
	 * Inserts an underscore and the type letter before the last dot: a/b.jpg with 's' gives
	 * a/b_s.jpg. A path with no dot comes back unchanged.
	 */
	private String repalce(char type) {
		int ind = img_file.lastIndexOf('.');
		if (ind == -1) {
			return img_file;
		}
		return new StringBuilder().append(img_file.subSequence(0, ind))
				.append('_').append(type).append(img_file.substring(ind))
				.toString();
	}

	public String getImg_type() {
		return img_type;
	}

	public void setImg_type(String img_type) {
		this.img_type = img_type;
	}

	public int getImg_l_h() {
		return img_l_h;
	}

	public void setImg_l_h(int img_l_h) {
		this.img_l_h = img_l_h;
	}

	public int getImg_l_w() {
		return img_l_w;
	}

	public void setImg_l_w(int img_l_w) {
		this.img_l_w = img_l_w;
	}

	public int getImg_s_h() {
		return img_s_h;
	}

	public void setImg_s_h(int img_s_h) {
		this.img_s_h = img_s_h;
	}

	public int getImg_s_w() {
		return img_s_w;
	}

	public void setImg_s_w(int img_s_w) {
		this.img_s_w = img_s_w;
	}

	public void copy(Images src) {
		this.img_file = src.img_file;
		this.img_id = src.img_id;
		this.img_l_h = src.img_l_h;
		this.img_l_w = src.img_l_w;
		this.img_s_h = src.img_s_h;
		this.img_s_w = src.img_s_w;
		this.img_type = src.img_type;
		// Cleared instead of copied so the next getter call rebuilds them from the new img_file.
		this.img_large = null;
		this.img_small = null;
	}

	/**
	 * 获得显示在gridview的图片,
	 * 
	 * @param src
	 * @return
	 */
	public static String[] getImageGridPath(List<Images> src) {
		// A null list gives an empty array rather than null.
		int size = src == null ? 0 : src.size();
		String[] image = new String[size];
		Images temp;
		for (int i = 0; i < size; i++) {
			temp = src.get(i);
			// 没有图片id时直接取文件路径
			if (temp.getImg_id() == 0) {
				image[i] = temp.getImg_file();
				// 只有一张图片的时候用大图显示
			} else if (size == 1) {
				image[i] = temp.getLargeImage();
				// 有多张图片的时候用小图显示
			} else {
				image[i] = temp.getSmallImage();
			}
		}
		return image;
	}
	/**
	 * 获取所有图片的文件路径
	 * @param src
	 * @return
	 */
	public static String[] getImagePath(List<Images> src){
		int size = src == null ? 0 : src.size();
		String[] image = new String[size];
		for(int i=0;i<size;i++){
			image[i] = src.get(i).getImg_file();
		}
		return image;
	}

}
