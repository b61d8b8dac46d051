package com.norbemex.sdk;

public final class R {
	private R(){}

	public static final class id {
		private id(){}


		public static final int actionbarLayout=0x7f08001b;
		public static final int ad_image=0x7f08001e;
		public static final int atDescTextView=0x7f080031;
		public static final int atLayout=0x7f080032;
		public static final int atTextView=0x7f080033;
		public static final int backImageView=0x7f080035;
		public static final int bpush_download_icon=0x7f080039;
		public static final int bpush_download_progress=0x7f08003a;
		public static final int bpush_media_list_from_text=0x7f08003b;
		public static final int bpush_media_list_img=0x7f08003c;
		public static final int bpush_media_list_return_btn=0x7f08003d;
		public static final int bpush_media_list_time_text=0x7f08003e;
		public static final int bpush_media_list_title=0x7f08003f;
		public static final int bpush_media_none_layout=0x7f080040;
		public static final int bpush_progress_percent=0x7f080041;
		public static final int bpush_progress_text=0x7f080042;
		public static final int bpush_progress_title=0x7f080043;
		public static final int bpush_type_listview=0x7f080044;
		public static final int btn_cancel=0x7f080046;
		public static final int btn_clear_log=0x7f080048;
		public static final int btn_delTags=0x7f08004d;
		public static final int btn_guide=0x7f080057;
		public static final int btn_init=0x7f080059;
		public static final int btn_initAK=0x7f08005a;
		public static final int btn_rich=0x7f08007b;
		public static final int btn_set=0x7f08007e;
		public static final int btn_setTags=0x7f08007f;
		public static final int btn_setunDisturb=0x7f080080;
		public static final int btn_showTags=0x7f080082;
		public static final int btn_unbindTags=0x7f080083;
		public static final int checkedImageView=0x7f0800c8;
		public static final int closeImageView=0x7f0800d4;
		public static final int divider=0x7f0800e0;
		public static final int end_text=0x7f0800e7;
		public static final int end_time_picker=0x7f0800e8;
		public static final int firstBtnLine=0x7f080117;
		public static final int fourBtnLine=0x7f080127;
		public static final int gridView=0x7f08012f;
		public static final int hScrollView=0x7f080135;
		public static final int imageRemoveBtn=0x7f080165;
		public static final int imageView=0x7f080166;
		public static final int imagesLinearLayout=0x7f080169;
		public static final int logoImageView=0x7f0801e6;
		public static final int logtip_fra=0x7f0801e7;
		public static final int mainRelLayout=0x7f0801ed;
		public static final int nameTextView=0x7f080212;
		public static final int notification_icon=0x7f08021a;
		public static final int notification_text=0x7f08021d;
		public static final int notification_time=0x7f08021e;
		public static final int notification_title=0x7f08021f;
		public static final int okImageView=0x7f080220;
		public static final int secendBtnLine=0x7f08026d;
		public static final int start_text=0x7f0802b1;
		public static final int start_time_picker=0x7f0802b2;
		public static final int stroll_text=0x7f0802b5;
		public static final int textCounterTextView=0x7f0802be;
		public static final int textEditText=0x7f0802bf;
		public static final int text_head=0x7f0802c2;
		public static final int text_log=0x7f0802c3;
		public static final int text_log_tip=0x7f0802c4;
		public static final int thirdBtnLine=0x7f0802c5;
		public static final int titleEditText=0x7f0802ca;
		public static final int titleLayout=0x7f0802cb;
		public static final int umeng_common_icon_view=0x7f0803dd;
		public static final int umeng_common_notification=0x7f0803de;
		public static final int umeng_common_notification_controller=0x7f0803df;
		public static final int umeng_common_progress_bar=0x7f0803e0;
		public static final int umeng_common_progress_text=0x7f0803e1;
		public static final int umeng_common_rich_notification_cancel=0x7f0803e2;
		public static final int umeng_common_rich_notification_continue=0x7f0803e3;
		public static final int umeng_common_title=0x7f0803e4;
		public static final int umeng_update_content=0x7f0803e5;
		public static final int umeng_update_frame=0x7f0803e6;
		public static final int umeng_update_id_cancel=0x7f0803e7;
		public static final int umeng_update_id_check=0x7f0803e8;
		public static final int umeng_update_id_close=0x7f0803e9;
		public static final int umeng_update_id_ignore=0x7f0803ea;
		public static final int umeng_update_id_ok=0x7f0803eb;
		public static final int umeng_update_wifi_indicator=0x7f0803ec;
	}

	public static final class drawable {
		private drawable(){}
		
		public static final int bpush_lapp_notification_status_icon=0x7f070079;

		public static final int bpush_list_item_bg=0x7f07007a;

		public static final int bpush_message_prompt=0x7f07007b;

		public static final int bpush_return_btn=0x7f07007c;

		public static final int bpush_top_bg=0x7f07007d;

		public static final int ic_launcher=0x7f07011d;

		public static final int simple_notification_icon=0x7f0701b6;

		public static final int ssdk_auth_title_back=0x7f0701ba;

		public static final int ssdk_back_arr=0x7f0701bb;

		public static final int ssdk_logo=0x7f0701bc;

		public static final int ssdk_oks_auth_follow_cb_chd=0x7f0701bd;

		public static final int ssdk_oks_auth_follow_cb_unc=0x7f0701be;

		public static final int ssdk_oks_auth_title_back=0x7f0701bf;

		public static final int ssdk_oks_blue_point=0x7f0701c0;

		public static final int ssdk_oks_btn_back_nor=0x7f0701c1;

		public static final int ssdk_oks_classic_platform_corners_bg=0x7f0701c2;

		public static final int ssdk_oks_edittext_back=0x7f0701c3;

		public static final int ssdk_oks_img_cancel=0x7f0701c4;

		public static final int ssdk_oks_light_blue_point=0x7f0701c5;

		public static final int ssdk_oks_logo_alipay=0x7f0701c6;

		public static final int ssdk_oks_logo_bluetooth=0x7f0701c7;

		public static final int ssdk_oks_logo_douban=0x7f0701c8;

		public static final int ssdk_oks_logo_dropbox=0x7f0701c9;

		public static final int ssdk_oks_logo_email=0x7f0701ca;

		public static final int ssdk_oks_logo_evernote=0x7f0701cb;

		public static final int ssdk_oks_logo_facebook=0x7f0701cc;

		public static final int ssdk_oks_logo_facebookmessenger=0x7f0701cd;

		public static final int ssdk_oks_logo_flickr=0x7f0701ce;

		public static final int ssdk_oks_logo_foursquare=0x7f0701cf;

		public static final int ssdk_oks_logo_googleplus=0x7f0701d0;

		public static final int ssdk_oks_logo_instagram=0x7f0701d1;

		public static final int ssdk_oks_logo_instapaper=0x7f0701d2;

		public static final int ssdk_oks_logo_kaixin=0x7f0701d3;

		public static final int ssdk_oks_logo_kakaostory=0x7f0701d4;

		public static final int ssdk_oks_logo_kakaotalk=0x7f0701d5;

		public static final int ssdk_oks_logo_laiwang=0x7f0701d6;

		public static final int ssdk_oks_logo_laiwangmoments=0x7f0701d7;

		public static final int ssdk_oks_logo_line=0x7f0701d8;

		public static final int ssdk_oks_logo_linkedin=0x7f0701d9;

		public static final int ssdk_oks_logo_mingdao=0x7f0701da;

		public static final int ssdk_oks_logo_pinterest=0x7f0701db;

		public static final int ssdk_oks_logo_pocket=0x7f0701dc;

		public static final int ssdk_oks_logo_qq=0x7f0701dd;

		public static final int ssdk_oks_logo_qzone=0x7f0701de;

		public static final int ssdk_oks_logo_renren=0x7f0701df;

		public static final int ssdk_oks_logo_shortmessage=0x7f0701e0;

		public static final int ssdk_oks_logo_sinaweibo=0x7f0701e1;

		public static final int ssdk_oks_logo_sohusuishenkan=0x7f0701e2;

		public static final int ssdk_oks_logo_tencentweibo=0x7f0701e3;

		public static final int ssdk_oks_logo_tumblr=0x7f0701e4;

		public static final int ssdk_oks_logo_twitter=0x7f0701e5;

		public static final int ssdk_oks_logo_vkontakte=0x7f0701e6;

		public static final int ssdk_oks_logo_wechat=0x7f0701e7;

		public static final int ssdk_oks_logo_wechatfavorite=0x7f0701e8;

		public static final int ssdk_oks_logo_wechatmoments=0x7f0701e9;

		public static final int ssdk_oks_logo_whatsapp=0x7f0701ea;

		public static final int ssdk_oks_logo_yixin=0x7f0701eb;

		public static final int ssdk_oks_logo_yixinmoments=0x7f0701ec;

		public static final int ssdk_oks_logo_youdao=0x7f0701ed;

		public static final int ssdk_oks_pin=0x7f0701ee;

		public static final int ssdk_oks_ptr_ptr=0x7f0701ef;

		public static final int ssdk_oks_shake_to_share_back=0x7f0701f0;

		public static final int ssdk_oks_skyblue_actionbar_back_btn=0x7f0701f1;

		public static final int ssdk_oks_skyblue_actionbar_ok_btn=0x7f0701f2;

		public static final int ssdk_oks_skyblue_editpage_bg=0x7f0701f3;

		public static final int ssdk_oks_skyblue_editpage_close=0x7f0701f4;

		public static final int ssdk_oks_skyblue_editpage_divider=0x7f0701f5;

		public static final int ssdk_oks_skyblue_editpage_image_bg=0x7f0701f6;

		public static final int ssdk_oks_skyblue_editpage_image_remove=0x7f0701f7;

		public static final int ssdk_oks_skyblue_logo_alipayshare=0x7f0701f8;

		public static final int ssdk_oks_skyblue_logo_alipayshare_checked=0x7f0701f9;

		public static final int ssdk_oks_skyblue_logo_baidutieba=0x7f0701fa;

		public static final int ssdk_oks_skyblue_logo_baidutieba_checked=0x7f0701fb;

		public static final int ssdk_oks_skyblue_logo_bluetooth=0x7f0701fc;

		public static final int ssdk_oks_skyblue_logo_bluetooth_checked=0x7f0701fd;

		public static final int ssdk_oks_skyblue_logo_douban=0x7f0701fe;

		public static final int ssdk_oks_skyblue_logo_douban_checked=0x7f0701ff;

		public static final int ssdk_oks_skyblue_logo_dropbox=0x7f070200;

		public static final int ssdk_oks_skyblue_logo_dropbox_checked=0x7f070201;

		public static final int ssdk_oks_skyblue_logo_email=0x7f070202;

		public static final int ssdk_oks_skyblue_logo_email_checked=0x7f070203;

		public static final int ssdk_oks_skyblue_logo_evernote=0x7f070204;

		public static final int ssdk_oks_skyblue_logo_evernote_checked=0x7f070205;

		public static final int ssdk_oks_skyblue_logo_facebook=0x7f070206;

		public static final int ssdk_oks_skyblue_logo_facebook_checked=0x7f070207;

		public static final int ssdk_oks_skyblue_logo_facebookmessenger=0x7f070208;

		public static final int ssdk_oks_skyblue_logo_facebookmessenger_checked=0x7f070209;

		public static final int ssdk_oks_skyblue_logo_flickr=0x7f07020a;

		public static final int ssdk_oks_skyblue_logo_flickr_checked=0x7f07020b;

		public static final int ssdk_oks_skyblue_logo_foursquare=0x7f07020c;

		public static final int ssdk_oks_skyblue_logo_foursquare_checked=0x7f07020d;

		public static final int ssdk_oks_skyblue_logo_googleplus=0x7f07020e;

		public static final int ssdk_oks_skyblue_logo_googleplus_checked=0x7f07020f;

		public static final int ssdk_oks_skyblue_logo_instagram=0x7f070210;

		public static final int ssdk_oks_skyblue_logo_instagram_checked=0x7f070211;

		public static final int ssdk_oks_skyblue_logo_instapaper=0x7f070212;

		public static final int ssdk_oks_skyblue_logo_instapaper_checked=0x7f070213;

		public static final int ssdk_oks_skyblue_logo_kaixin=0x7f070214;

		public static final int ssdk_oks_skyblue_logo_kaixin_checked=0x7f070215;

		public static final int ssdk_oks_skyblue_logo_kakaostory=0x7f070216;

		public static final int ssdk_oks_skyblue_logo_kakaostory_checked=0x7f070217;

		public static final int ssdk_oks_skyblue_logo_kakaotalk=0x7f070218;

		public static final int ssdk_oks_skyblue_logo_kakaotalk_checked=0x7f070219;

		public static final int ssdk_oks_skyblue_logo_laiwangmoments=0x7f07021a;

		public static final int ssdk_oks_skyblue_logo_laiwangmoments_checked=0x7f07021b;

		public static final int ssdk_oks_skyblue_logo_line=0x7f07021c;

		public static final int ssdk_oks_skyblue_logo_line_checked=0x7f07021d;

		public static final int ssdk_oks_skyblue_logo_linkedin=0x7f07021e;

		public static final int ssdk_oks_skyblue_logo_linkedin_checked=0x7f07021f;

		public static final int ssdk_oks_skyblue_logo_mingdao=0x7f070220;

		public static final int ssdk_oks_skyblue_logo_mingdao_checked=0x7f070221;

		public static final int ssdk_oks_skyblue_logo_neteasemicroblog=0x7f070222;

		public static final int ssdk_oks_skyblue_logo_neteasemicroblog_checked=0x7f070223;

		public static final int ssdk_oks_skyblue_logo_pinterest=0x7f070224;

		public static final int ssdk_oks_skyblue_logo_pinterest_checked=0x7f070225;

		public static final int ssdk_oks_skyblue_logo_pocket=0x7f070226;

		public static final int ssdk_oks_skyblue_logo_pocket_checked=0x7f070227;

		public static final int ssdk_oks_skyblue_logo_qq=0x7f070228;

		public static final int ssdk_oks_skyblue_logo_qq_checked=0x7f070229;

		public static final int ssdk_oks_skyblue_logo_qzone=0x7f07022a;

		public static final int ssdk_oks_skyblue_logo_qzone_checked=0x7f07022b;

		public static final int ssdk_oks_skyblue_logo_renren=0x7f07022c;

		public static final int ssdk_oks_skyblue_logo_renren_checked=0x7f07022d;

		public static final int ssdk_oks_skyblue_logo_shortmessage=0x7f07022e;

		public static final int ssdk_oks_skyblue_logo_shortmessage_checked=0x7f07022f;

		public static final int ssdk_oks_skyblue_logo_sinaweibo=0x7f070230;

		public static final int ssdk_oks_skyblue_logo_sinaweibo_checked=0x7f070231;

		public static final int ssdk_oks_skyblue_logo_sohumicroblog=0x7f070232;

		public static final int ssdk_oks_skyblue_logo_sohumicroblog_checked=0x7f070233;

		public static final int ssdk_oks_skyblue_logo_sohusuishenkan=0x7f070234;

		public static final int ssdk_oks_skyblue_logo_sohusuishenkan_checked=0x7f070235;

		public static final int ssdk_oks_skyblue_logo_tencentweibo=0x7f070236;

		public static final int ssdk_oks_skyblue_logo_tencentweibo_checked=0x7f070237;

		public static final int ssdk_oks_skyblue_logo_tumblr=0x7f070238;

		public static final int ssdk_oks_skyblue_logo_tumblr_checked=0x7f070239;

		public static final int ssdk_oks_skyblue_logo_twitter=0x7f07023a;

		public static final int ssdk_oks_skyblue_logo_twitter_checked=0x7f07023b;

		public static final int ssdk_oks_skyblue_logo_vkontakte=0x7f07023c;

		public static final int ssdk_oks_skyblue_logo_vkontakte_checked=0x7f07023d;

		public static final int ssdk_oks_skyblue_logo_wechat=0x7f07023e;

		public static final int ssdk_oks_skyblue_logo_wechat_checked=0x7f07023f;

		public static final int ssdk_oks_skyblue_logo_wechatfavorite=0x7f070240;

		public static final int ssdk_oks_skyblue_logo_wechatfavorite_checked=0x7f070241;

		public static final int ssdk_oks_skyblue_logo_wechatmoments=0x7f070242;

		public static final int ssdk_oks_skyblue_logo_wechatmoments_checked=0x7f070243;

		public static final int ssdk_oks_skyblue_logo_whatsapp=0x7f070244;

		public static final int ssdk_oks_skyblue_logo_whatsapp_checked=0x7f070245;

		public static final int ssdk_oks_skyblue_logo_yixin=0x7f070246;

		public static final int ssdk_oks_skyblue_logo_yixin_checked=0x7f070247;

		public static final int ssdk_oks_skyblue_logo_yixinmoments=0x7f070248;

		public static final int ssdk_oks_skyblue_logo_yixinmoments_checked=0x7f070249;

		public static final int ssdk_oks_skyblue_logo_youdao=0x7f07024a;

		public static final int ssdk_oks_skyblue_logo_youdao_checked=0x7f07024b;

		public static final int ssdk_oks_skyblue_platform_checked=0x7f07024c;

		public static final int ssdk_oks_skyblue_platform_checked_disabled=0x7f07024d;

		public static final int ssdk_oks_skyblue_platform_list_item=0x7f07024e;

		public static final int ssdk_oks_skyblue_platform_list_item_selected=0x7f07024f;

		public static final int ssdk_oks_skyblue_platform_list_selector=0x7f070250;

		public static final int ssdk_oks_title_back=0x7f070251;

		public static final int ssdk_oks_title_shadow=0x7f070252;

		public static final int ssdk_oks_yaoyiyao=0x7f070253;

		public static final int ssdk_title_div=0x7f070254;

		public static final int tb_munion_icon=0x7f070255;

		public static final int tb_munion_item_selector=0x7f070256;

		public static final int umeng_common_gradient_green=0x7f070259;

		public static final int umeng_common_gradient_orange=0x7f07025a;

		public static final int umeng_common_gradient_red=0x7f07025b;

		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f07025c;

		public static final int umeng_update_btn_check_off_holo_light=0x7f07025d;

		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f07025e;

		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f07025f;

		public static final int umeng_update_btn_check_on_holo_light=0x7f070260;

		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f070261;

		public static final int umeng_update_button_cancel_bg_focused=0x7f070262;

		public static final int umeng_update_button_cancel_bg_normal=0x7f070263;

		public static final int umeng_update_button_cancel_bg_selector=0x7f070264;

		public static final int umeng_update_button_cancel_bg_tap=0x7f070265;

		public static final int umeng_update_button_check_selector=0x7f070266;

		public static final int umeng_update_button_close_bg_selector=0x7f070267;

		public static final int umeng_update_button_ok_bg_focused=0x7f070268;

		public static final int umeng_update_button_ok_bg_normal=0x7f070269;

		public static final int umeng_update_button_ok_bg_selector=0x7f07026a;

		public static final int umeng_update_button_ok_bg_tap=0x7f07026b;

		public static final int umeng_update_close_bg_normal=0x7f07026c;

		public static final int umeng_update_close_bg_tap=0x7f07026d;

		public static final int umeng_update_dialog_bg=0x7f07026e;

		public static final int umeng_update_title_bg=0x7f07026f;

		public static final int umeng_update_wifi_disable=0x7f070270;

		public static final int ic_share;

		static {
			ic_share = 0x7f070147;
		}

	}

	public static final class string {
		private string(){}

		public static final int ssdk_alipay=0x7f0c0145;

		public static final int ssdk_alipay_client_inavailable=0x7f0c0146;

		public static final int ssdk_baidutieba=0x7f0c0147;

		public static final int ssdk_baidutieba_client_inavailable=0x7f0c0148;

		public static final int ssdk_bluetooth=0x7f0c0149;

		public static final int ssdk_douban=0x7f0c014a;

		public static final int ssdk_dropbox=0x7f0c014b;

		public static final int ssdk_email=0x7f0c014c;

		public static final int ssdk_evernote=0x7f0c014d;

		public static final int ssdk_facebook=0x7f0c014e;

		public static final int ssdk_facebookmessenger=0x7f0c014f;

		public static final int ssdk_flickr=0x7f0c0150;

		public static final int ssdk_foursquare=0x7f0c0151;

		public static final int ssdk_google_plus_client_inavailable=0x7f0c0152;

		public static final int ssdk_googleplus=0x7f0c0153;

		public static final int ssdk_instagram=0x7f0c0154;

		public static final int ssdk_instagram_client_inavailable=0x7f0c0155;

		public static final int ssdk_instapager_email_or_password_incorrect=0x7f0c0156;

		public static final int ssdk_instapager_login_html=0x7f0c0157;

		public static final int ssdk_instapaper=0x7f0c0158;

		public static final int ssdk_instapaper_email=0x7f0c0159;

		public static final int ssdk_instapaper_login=0x7f0c015a;

		public static final int ssdk_instapaper_logining=0x7f0c015b;

		public static final int ssdk_instapaper_pwd=0x7f0c015c;

		public static final int ssdk_kaixin=0x7f0c015d;

		public static final int ssdk_kakaostory=0x7f0c015e;

		public static final int ssdk_kakaostory_client_inavailable=0x7f0c015f;

		public static final int ssdk_kakaotalk=0x7f0c0160;

		public static final int ssdk_kakaotalk_client_inavailable=0x7f0c0161;

		public static final int ssdk_laiwang=0x7f0c0162;

		public static final int ssdk_laiwang_client_inavailable=0x7f0c0163;

		public static final int ssdk_laiwangmoments=0x7f0c0164;

		public static final int ssdk_line=0x7f0c0165;

		public static final int ssdk_line_client_inavailable=0x7f0c0166;

		public static final int ssdk_linkedin=0x7f0c0167;

		public static final int ssdk_mingdao=0x7f0c0168;

		public static final int ssdk_mingdao_share_content=0x7f0c0169;

		public static final int ssdk_neteasemicroblog=0x7f0c016a;

		public static final int ssdk_oks_cancel=0x7f0c016b;

		public static final int ssdk_oks_finish=0x7f0c016c;

		public static final int ssdk_oks_list_friends=0x7f0c016d;

		public static final int ssdk_oks_multi_share=0x7f0c016e;

		public static final int ssdk_oks_pull_to_refresh=0x7f0c016f;

		public static final int ssdk_oks_refreshing=0x7f0c0170;

		public static final int ssdk_oks_release_to_refresh=0x7f0c0171;

		public static final int ssdk_oks_select_a_friend=0x7f0c0172;

		public static final int ssdk_oks_select_one_plat_at_least=0x7f0c0173;

		public static final int ssdk_oks_shake2share=0x7f0c0174;

		public static final int ssdk_oks_share=0x7f0c0175;

		public static final int ssdk_oks_share_canceled=0x7f0c0176;

		public static final int ssdk_oks_share_completed=0x7f0c0177;

		public static final int ssdk_oks_share_failed=0x7f0c0178;

		public static final int ssdk_oks_share_to=0x7f0c0179;

		public static final int ssdk_oks_sharing=0x7f0c017a;

		public static final int ssdk_pinterest=0x7f0c017b;

		public static final int ssdk_pinterest_client_inavailable=0x7f0c017c;

		public static final int ssdk_pocket=0x7f0c017d;

		public static final int ssdk_qq=0x7f0c017e;

		public static final int ssdk_qq_client_inavailable=0x7f0c017f;

		public static final int ssdk_qzone=0x7f0c0180;

		public static final int ssdk_renren=0x7f0c0181;

		public static final int ssdk_share_to_baidutieba=0x7f0c0182;

		public static final int ssdk_share_to_mingdao=0x7f0c0183;

		public static final int ssdk_share_to_qq=0x7f0c0184;

		public static final int ssdk_share_to_qzone=0x7f0c0185;

		public static final int ssdk_share_to_qzone_default=0x7f0c0186;

		public static final int ssdk_shortmessage=0x7f0c0187;

		public static final int ssdk_sinaweibo=0x7f0c0188;

		public static final int ssdk_sohumicroblog=0x7f0c0189;

		public static final int ssdk_sohusuishenkan=0x7f0c018a;

		public static final int ssdk_tencentweibo=0x7f0c018b;

		public static final int ssdk_tumblr=0x7f0c018c;

		public static final int ssdk_twitter=0x7f0c018d;

		public static final int ssdk_use_login_button=0x7f0c018e;

		public static final int ssdk_vkontakte=0x7f0c018f;

		public static final int ssdk_website=0x7f0c0190;

		public static final int ssdk_wechat=0x7f0c0191;

		public static final int ssdk_wechat_client_inavailable=0x7f0c0192;

		public static final int ssdk_wechatfavorite=0x7f0c0193;

		public static final int ssdk_wechatmoments=0x7f0c0194;

		public static final int ssdk_weibo_oauth_regiseter=0x7f0c0195;

		public static final int ssdk_weibo_upload_content=0x7f0c0196;

		public static final int ssdk_whatsapp=0x7f0c0197;

		public static final int ssdk_whatsapp_client_inavailable=0x7f0c0198;

		public static final int ssdk_yixin=0x7f0c0199;

		public static final int ssdk_yixin_client_inavailable=0x7f0c019a;

		public static final int ssdk_yixinmoments=0x7f0c019b;

		public static final int ssdk_youdao=0x7f0c019c;

		public static final int umeng_common_action_cancel=0x7f0c01b9;

		public static final int umeng_common_action_continue=0x7f0c01ba;

		public static final int umeng_common_action_info_exist=0x7f0c01bb;

		public static final int umeng_common_action_pause=0x7f0c01bc;

		public static final int umeng_common_download_failed=0x7f0c01bd;

		public static final int umeng_common_download_finish=0x7f0c01be;

		public static final int umeng_common_download_notification_prefix=0x7f0c01bf;

		public static final int umeng_common_icon=0x7f0c01c0;

		public static final int umeng_common_info_interrupt=0x7f0c01c1;

		public static final int umeng_common_network_break_alert=0x7f0c01c2;

		public static final int umeng_common_patch_finish=0x7f0c01c3;

		public static final int umeng_common_pause_notification_prefix=0x7f0c01c4;

		public static final int umeng_common_silent_download_finish=0x7f0c01c5;

		public static final int umeng_common_start_download_notification=0x7f0c01c6;

		public static final int umeng_common_start_patch_notification=0x7f0c01c7;

		public static final int text_help=0x7f0c01b5;
		public static final int app_name;
		public static final int share_success;
		public static final int share_cancel;
		public static final int share_failure;

		static {
			app_name = 0x7f0c003c;
			share_cancel = 0x7f0c013b;
			share_failure = 0x7f0c013d;
			share_success = 0x7f0c0140;
		}

		public static final int UMAppUpdate=0x7f0c0000;

		public static final int UMBreak_Network=0x7f0c0001;

		public static final int UMDialog_InstallAPK=0x7f0c0002;

		public static final int UMGprsCondition=0x7f0c0003;

		public static final int UMIgnore=0x7f0c0004;

		public static final int UMNewVersion=0x7f0c0005;

		public static final int UMNotNow=0x7f0c0006;

		public static final int UMTargetSize=0x7f0c0007;

		public static final int UMToast_IsUpdating=0x7f0c0008;

		public static final int UMUpdateCheck=0x7f0c0009;

		public static final int UMUpdateContent=0x7f0c000a;

		public static final int UMUpdateNow=0x7f0c000b;

		public static final int UMUpdateSize=0x7f0c000c;

		public static final int UMUpdateTitle=0x7f0c000d;

		public static final int clear_log=0x7f0c006d;

		public static final int custom_text_hint=0x7f0c008c;

		public static final int log_tip=0x7f0c00d6;

		public static final int login=0x7f0c00d7;

		public static final int media=0x7f0c00e2;

		public static final int tags_hint=0x7f0c019f;

		public static final int tb_munion_tip_download_prefix=0x7f0c01a0;

		public static final int text_about=0x7f0c01a2;

		public static final int text_btn_aidl=0x7f0c01a3;

		public static final int text_btn_delTags=0x7f0c01a4;

		public static final int text_btn_init=0x7f0c01a5;

		public static final int text_btn_init1=0x7f0c01a6;

		public static final int text_btn_initAK=0x7f0c01a7;

		public static final int text_btn_off_app_msg=0x7f0c01a8;

		public static final int text_btn_off_lightapp=0x7f0c01a9;

		public static final int text_btn_off_push=0x7f0c01aa;

		public static final int text_btn_on_push=0x7f0c01ab;

		public static final int text_btn_on_shortcut=0x7f0c01ac;

		public static final int text_btn_rich=0x7f0c01ad;

		public static final int text_btn_senior=0x7f0c01ae;

		public static final int text_btn_set=0x7f0c01af;

		public static final int text_btn_setTags=0x7f0c01b0;

		public static final int text_btn_setunDisturb=0x7f0c01b1;

		public static final int text_btn_showTags=0x7f0c01b2;

		public static final int text_btn_unbind=0x7f0c01b3;

		public static final int text_btn_unread_only_msg=0x7f0c01b4;

		public static final int text_media_title=0x7f0c01b6;

		public static final int text_toast=0x7f0c01b7;

	}

	public static final class color {
		private color(){}
		public static final int bg_gray=0x7f05001e;

		public static final int black=0x7f05001f;

		public static final int blue=0x7f050021;

		public static final int green=0x7f05004e;

		public static final int red=0x7f050074;

		public static final int tb_munion_item_force=0x7f050084;

		public static final int translucence=0x7f050088;

		public static final int white=0x7f05008b;

	}

	public static final class layout {
		private layout(){}

		public static final int bpush_download_progress=0x7f0a0054;

		public static final int bpush_media_list=0x7f0a0055;

		public static final int bpush_media_list_item=0x7f0a0056;

		public static final int bpush_setundistur_time=0x7f0a0057;

		public static final int custom_activity=0x7f0a0062;

		public static final int main=0x7f0a00b4;

		public static final int notification_custom_builder=0x7f0a00bb;

		public static final int ssdk_oks_skyblue_editpage=0x7f0a00ca;

		public static final int ssdk_oks_skyblue_editpage_at_layout=0x7f0a00cb;

		public static final int ssdk_oks_skyblue_editpage_inc_image_layout=0x7f0a00cc;

		public static final int ssdk_oks_skyblue_share_actionbar=0x7f0a00cd;

		public static final int ssdk_oks_skyblue_share_platform_list=0x7f0a00ce;

		public static final int ssdk_oks_skyblue_share_platform_list_item=0x7f0a00cf;

		public static final int tb_munion_aditem=0x7f0a00d2;

		public static final int umeng_common_download_notification=0x7f0a00d4;

		public static final int umeng_update_dialog=0x7f0a00d5;

	}


	public static final class style {
		private style(){}

		public static final int  AppBaseTheme=0x7f0d0009;

		public static final int  AppTheme=0x7f0d000a;

	}

}
