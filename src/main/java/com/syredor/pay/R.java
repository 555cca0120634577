package com.syredor.pay;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034154;
        public static int fondoactividades = 2131034272;
        public static int fondolabel = 2131034273;
        public static int fondolabelok = 2131034274;
        public static int fondook = 2131034275;
        public static int ic_launcher_background = 2131034299;
        public static int txt_color_conten = 2131034995;
        public static int txt_color_label = 2131034996;
        public static int white = 2131034997;

        private color() {
        }
    }

    public static final class dimen {
        public static int txt_tam_conten = 2131100471;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_buscar = 2131165346;
        public static int ic_error = 2131165353;
        public static int ic_launcher_background = 2131165355;
        public static int ic_launcher_foreground = 2131165356;
        public static int ic_ok = 2131165367;
        public static int insert_card = 2131165373;
        public static int logo = 2131165374;
        public static int rounded_rectangle = 2131165459;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_aceptar = 2131296379;
        public static int btn_buscar = 2131296380;
        public static int btn_cancelar = 2131296382;
        public static int btn_pagar = 2131296385;
        public static int btn_reintentar = 2131296386;
        public static int constraintLayout = 2131296425;
        public static int constraintLayout2 = 2131296426;
        public static int constraintLayout3 = 2131296427;
        public static int constraintLayoutSelectApp = 2131296428;
        public static int contenedor_alerta_permiso = 2131296430;
        public static int contenedor_general = 2131296431;
        public static int contenedor_info_cuenta = 2131296432;
        public static int imageView = 2131296531;
        public static int imageView3 = 2131296532;
        public static int imgv_logo_principal = 2131296539;
        public static int imgv_status = 2131296540;
        public static int imgvgif_insertar_tarjeta = 2131296541;
        public static int input_codigo = 2131296546;
        public static int input_cvv = 2131296547;
        public static int input_monto = 2131296549;
        public static int input_monto_cashback = 2131296550;
        public static int input_porc_propina = 2131296552;
        public static int label_cantidad_cashback = 2131296560;
        public static int label_porc_prop = 2131296561;
        public static int label_venta = 2131296562;
        public static int linearLayout = 2131296574;
        public static int linearLayout2 = 2131296575;
        public static int linearLayout3 = 2131296576;
        public static int linearLayout4 = 2131296577;
        public static int linearLayout5 = 2131296578;
        public static int linearLayout6 = 2131296579;
        public static int linearLayout7 = 2131296580;
        public static int linearLayout8 = 2131296581;
        public static int linearLayout9 = 2131296582;
        public static int listSelecApp = 2131296586;
        public static int opt_agregar = 2131296678;
        public static int opt_incluida = 2131296679;
        public static int opt_sobrante = 2131296680;
        public static int pb_progreso = 2131296695;
        public static int progressb_1 = 2131296704;
        public static int rv_cuentas = 2131296718;
        public static int selector_version = 2131296756;
        public static int textView = 2131296819;
        public static int textView10 = 2131296820;
        public static int textView12 = 2131296821;
        public static int textView14 = 2131296822;
        public static int textView15 = 2131296823;
        public static int textView17 = 2131296824;
        public static int textView2 = 2131296825;
        public static int textView3 = 2131296826;
        public static int textView4 = 2131296827;
        public static int textView6 = 2131296828;
        public static int textView8 = 2131296829;
        public static int textView9 = 2131296830;
        public static int tv_alias_usu = 2131296859;
        public static int tv_fecha = 2131296860;
        public static int tv_mesa = 2131296862;
        public static int tv_monto = 2131296863;
        public static int tv_nom_c = 2131296864;
        public static int txtvStatus = 2131296881;
        public static int txtv_alerta_permiso = 2131296882;
        public static int txtv_fecha = 2131296883;
        public static int txtv_hora = 2131296884;
        public static int txtv_info = 2131296885;
        public static int txtv_mesa = 2131296886;
        public static int txtv_monto = 2131296887;
        public static int txtv_nom_cuenta = 2131296888;
        public static int txtv_pagado = 2131296889;
        public static int txtv_pendiente = 2131296890;
        public static int txtv_prop_cant = 2131296891;
        public static int txtv_total_pagar = 2131296892;
        public static int txtv_venta = 2131296893;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_buscador_cuentas = 2131492893;
        public static int activity_configurar = 2131492894;
        public static int activity_intencion_transaccion = 2131492895;
        public static int activity_main = 2131492896;
        public static int activity_ver_cuenta = 2131492900;
        public static int dialogo_cashback = 2131492918;
        public static int dialogo_request_cvv_amex = 2131492919;
        public static int fila_cuenta = 2131492920;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131951789;
        public static int borrar = 2131951816;
        public static int cancelar = 2131951825;
        public static int gcm_defaultSenderId = 2131951971;
        public static int google_api_key = 2131951975;
        public static int google_app_id = 2131951976;
        public static int google_crash_reporting_api_key = 2131951977;
        public static int google_storage_bucket = 2131951978;
        public static int project_id = 2131952170;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogCustom = 2132017154;
        public static int Base_Theme_SyredorPay = 2132017280;
        public static int Base_Theme_SyredorPayFull = 2132017281;
        public static int Theme_SyredorPay = 2132017826;
        public static int Theme_SyredorPayFull = 2132017827;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;

        private xml() {
        }
    }
}
