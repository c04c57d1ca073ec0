package br.com.selnetro.guildsmartpdv;

public final class R {
    private R() {}
    public static final class color {
        public static int bgVerde = 0x7f060021;
        public static int black = 0x7f060022;
        public static int cinzaPdvList = 0x7f060031;
        public static int orangebt = 0x7f0602f8;
        public static int white = 0x7f06030f;
        private color() {}
    }

    public static final class drawable {
        public static int background_select_border_bg = 0x7f08007a;
        public static int background_select_border_cancelar_bg = 0x7f08007b;
        public static int bt_confirma_infos = 0x7f08007c;
        public static int bt_count = 0x7f08007d;
        public static int bt_round_cadastro = 0x7f08007e;
        public static int checkbox_checked = 0x7f080087;
        public static int checkbox_selector = 0x7f080088;
        public static int checkbox_unchecked = 0x7f080089;
        public static int edit_pric_border = 0x7f08008f;
        public static int ic_launcher = 0x7f0800e9;
        public static int ic_launcher_background = 0x7f0800ea;
        public static int ic_launcher_foreground = 0x7f0800eb;
        public static int input_cadastros = 0x7f0800f4;
        public static int logo_porta_home = 0x7f0800f5;
        public static int powered_by = 0x7f08013e;
        public static int recycler_view_border = 0x7f08013f;
        public static int text_view_pdv_bt_cancelar = 0x7f080141;
        public static int text_view_pdv_bt_pagamento = 0x7f080142;
        public static int text_view_pdv_list_bg_td = 0x7f080143;
        public static int text_view_pdv_list_border = 0x7f080144;
        public static int text_view_pdv_product_bg = 0x7f080145;
        public static int text_view_pdv_total_list_bg = 0x7f080146;
        private drawable() {}
    }

    public static final class font {
        public static int material_icons = 0x7f090000;
        public static int open_sans_bold = 0x7f090001;
        public static int open_sans_regular = 0x7f090002;
        private font() {}
    }

    public static final class id {
        public static int addButton = 0x7f0a0048;
        public static int btComprarNovamente = 0x7f0a0064;
        public static int btConfirmCPF = 0x7f0a0065;
        public static int btConfirmaPhone = 0x7f0a0066;
        public static int btOptIdade1 = 0x7f0a0067;
        public static int btOptIdade2 = 0x7f0a0068;
        public static int btOptIdade3 = 0x7f0a0069;
        public static int btOptMae1 = 0x7f0a006a;
        public static int btOptMae2 = 0x7f0a006b;
        public static int btOptMae3 = 0x7f0a006c;
        public static int btPayCredit = 0x7f0a006d;
        public static int btPayDebit = 0x7f0a006e;
        public static int btPayGuild = 0x7f0a006f;
        public static int btPayPix = 0x7f0a0070;
        public static int btSelectCancelar = 0x7f0a0071;
        public static int btnCancel = 0x7f0a0072;
        public static int btnCapture = 0x7f0a0073;
        public static int btnConfirm = 0x7f0a0074;
        public static int buttonSendCommand = 0x7f0a0076;
        public static int caixaProduct = 0x7f0a0078;
        public static int caixaUserName = 0x7f0a0079;
        public static int cameraListTextView = 0x7f0a007b;
        public static int cameraPreviewSurfaceView = 0x7f0a007c;
        public static int cancelarCaixaButton = 0x7f0a007f;
        public static int capture = 0x7f0a0080;
        public static int checkbox = 0x7f0a008a;
        public static int dialogMessage = 0x7f0a00b1;
        public static int dialogTitle = 0x7f0a00b2;
        public static int editTextCPF = 0x7f0a00c9;
        public static int editTextPhone = 0x7f0a00ca;
        public static int footerBts = 0x7f0a011b;
        public static int footerLayout = 0x7f0a011c;
        public static int footerLayout2 = 0x7f0a011d;
        public static int fragmentContainer = 0x7f0a011f;
        public static int frameAddBt = 0x7f0a0121;
        public static int frameRemBt = 0x7f0a0122;
        public static int headerLayout = 0x7f0a012e;
        public static int homeapp = 0x7f0a0134;
        public static int imageView = 0x7f0a013d;
        public static int imageView2 = 0x7f0a013e;
        public static int lineHr = 0x7f0a0150;
        public static int pagamentoCaixaButton = 0x7f0a01ba;
        public static int player_view = 0x7f0a01c7;
        public static int productName = 0x7f0a01cb;
        public static int productPrice = 0x7f0a01cc;
        public static int productQuantity = 0x7f0a01cd;
        public static int progressBar = 0x7f0a01ce;
        public static int recyclerView = 0x7f0a01d4;
        public static int remButton = 0x7f0a01d5;
        public static int removeButton = 0x7f0a01d6;
        public static int textView4 = 0x7f0a0234;
        public static int textView5 = 0x7f0a0235;
        public static int textViewAcao = 0x7f0a0236;
        public static int textViewPreco = 0x7f0a0237;
        public static int textViewProduto = 0x7f0a0238;
        public static int textViewQtd = 0x7f0a0239;
        public static int textViewText0 = 0x7f0a023a;
        public static int textViewText1 = 0x7f0a023b;
        public static int textViewText2 = 0x7f0a023c;
        public static int textViewText3 = 0x7f0a023d;
        public static int textViewVersion = 0x7f0a023e;
        public static int textureView = 0x7f0a0248;
        public static int titAguarde = 0x7f0a024b;
        public static int titFinalize = 0x7f0a024c;
        public static int titIcone = 0x7f0a024d;
        public static int titInfo = 0x7f0a024e;
        public static int titPagamento = 0x7f0a024f;
        public static int titSucesso = 0x7f0a0250;
        public static int titView = 0x7f0a0251;
        public static int totalPrice = 0x7f0a0258;
        public static int totalQuantity = 0x7f0a0259;
        public static int txMetodoDePagamento = 0x7f0a0263;
        public static int txSaldoWallet = 0x7f0a0264;
        private id() {}
    }

    public static final class layout {
        public static int activity_confirma_idade = 0x7f0d001c;
        public static int activity_confirma_mae = 0x7f0d001d;
        public static int activity_error = 0x7f0d001e;
        public static int activity_error_door = 0x7f0d001f;
        public static int activity_main = 0x7f0d0020;
        public static int activity_payment_method_info = 0x7f0d0021;
        public static int activity_payment_select = 0x7f0d0022;
        public static int activity_payment_success = 0x7f0d0023;
        public static int activity_pdv_list_products = 0x7f0d0024;
        public static int activity_register_cpf = 0x7f0d0025;
        public static int activity_register_phone = 0x7f0d0026;
        public static int activity_success_door = 0x7f0d0027;
        public static int activity_tirar_foto = 0x7f0d0028;
        public static int dialog_confirma_pdv_list = 0x7f0d0039;
        public static int fragment_camera = 0x7f0d0045;
        public static int fragment_inicio = 0x7f0d0046;
        public static int item_product = 0x7f0d0049;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int start_capture = 0x7f1100d9;
        public static int stop_capture = 0x7f1100db;
        public static int take_photo = 0x7f1100dc;
        private string() {}
    }

    public static final class style {
        public static int Base_Theme_AlterViews = 0x7f12004b;
        public static int Base_Theme_GuildView = 0x7f12005a;
        public static int Theme_GuildView = 0x7f12024f;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        private xml() {}
    }

}
