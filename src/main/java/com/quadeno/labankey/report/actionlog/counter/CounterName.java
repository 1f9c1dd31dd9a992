/*
 * Lists short counter keys as one public static array of string literals. Only the array reference
 * is final: any caller can still overwrite its elements.
 */
package com.quadeno.labankey.report.actionlog.counter;

public class CounterName {
    /**
     * CounterLogger's methods accept any name without checking it against this list. Nothing in
     * the array itself rules out repeated entries.
     */
    public static final String[] counterNames = {"ks", "wt", "sgt", "rsz", "as", "bk", "rst", "rsa", "emkst",
            "opemkb", "emsgupdate", "emsg", "emsgmore", "emsgkb", "emsbtn", "emksts", "sgtupd", "optb", "cw", "cr",
            "opbn", "lbk_otst", "lbk_ot", "lbk_cct", "lbk_dct", "thmchg", "lbk_css", "lbk_cs", "lbk_dfi", "lbk_dfd",
            "lbk_afd", "lbk_amt", "lbk_dst", "lbk_dtk", "lbk_olp", "lbk_ols", "lbk_us", "tb_th_random", "tb_th_apply",
            "sgtuh", "sgttrnd", "sl_osft", "sl_osfk", "sl_cpis", "sl_ctis", "sl_ptis", "sl_slis", "swipe_words",
            "swipe_suc_words", "swipe_times", "swipe_suc_times", "swipe_modi_suggestion", "swipe_modi_typing",
            "swipe_modi_backspace", "swipe_pick_emoji", "tips_swipe_gspot", "tips_swipe_delete", "tips_swipe_dismiss",
            "act_swipe_gspot", "act_swipe_delete", "fab_open", "fab_ct", "fab_cbg", "lbk_ct_tb", "lbk_cbg_tb",
            "lbk_shd", "dtl_rel", "dtl_ads", "rel_from_dtl", "lbk_dft", "lbk_dfr", "lbk_dfa", "lbk_dfs", "lbk_bfd",
            "lbk_bft", "lbk_bfr", "lbk_bfa", "lbk_bfs", "lbk_shs", "lbk_smsp", "upg_fpr", "upg_flg", "lbk_cate"};
}
