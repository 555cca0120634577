package mx.com.zalratec;

/** The EMV service's exception PAN list (binder code 4); the SDK calls none of its methods. */
interface ExceptPanInterface {
}
