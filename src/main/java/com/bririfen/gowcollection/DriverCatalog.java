/*
 * Builds a catalog of Vulkan driver files from GitHub release listings, groups them into
 * installable drivers, and picks one for a given GPU. atualizar queries each source, runs its
 * classifier lambda on every release file to get a Tipo, and saves the accepted files as Asset
 * JSON in .catalogo.json; it also saves the rules JSON if it parses. guardada reads that file
 * back, pares groups the assets into Par entries by key, and recomendado ranks those keys with the
 * downloaded rules or EMBUTIDAS. baixar then fetches the chosen file and checks its SHA-256, and
 * registrar, instalado and esquecer keep the file-name-to-driver-id map in .baixados.json.
 */
package com.bririfen.gowcollection;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Catálogo de drivers Vulkan publicados em releases do GitHub, com as regras de recomendação por GPU.
 */
final class DriverCatalog {

    /**
     * The Banners classifier builds keys as BANNER plus the lowercased file suffix, so a suffix of
     * "-710-720-Test" yields "banner-710-720-test", matching BANNER_710, and "-A8xx" yields
     * BANNER_A8XX.
     */
    static final String BANNER = "banner";
    static final String BANNER_710 = "banner-710-720-test";
    static final String BANNER_A8XX = "banner-a8xx";
    static final String BANNER_ONEUI = "banner-8g2-oneui";
    /**
     * Real DD-Turnip keys are this prefix plus ":" and the release tag; a bare "dd-turnip" in a
     * rule list is swapped by recomendado for the newest complete one.
     */
    static final String DD_TURNIP = "dd-turnip";
    static final String NEWEST_DD_TURNIP = "dd-turnip";
    /**
     * WinNative keys are "wn-" plus the profile letters taken from the file name, so "b" and "p"
     * give these two keys.
     */
    static final String WN_BALANCED = "wn-b";
    static final String WN_PERFORMANCE = "wn-p";

    /**
     * Non-Adreno keys come from naoAdreno: "nad:" plus the lowercased base file name, so
     * "PanVK-Mali-G720" becomes NAD_MALI_G720.
     */
    static final String NAD_PORTER_ACE = "nad:panvk-porter-ace";
    static final String NAD_PORTER_RG556 = "nad:panvk-porter-rg556";
    static final String NAD_PORTER_RP4PRO = "nad:panvk-porter-rp4pro";
    static final String NAD_MALI_G615 = "nad:panvk-mali-g615";
    static final String NAD_MALI_G710 = "nad:panvk-mali-g710";
    static final String NAD_MALI_G720 = "nad:panvk-mali-g720";
    static final String NAD_MALI_JM = "nad:panvk-mali-jm";
    static final String NAD_MALI_KBASE = "nad:panvk-mali-kbase";
    static final String NAD_RADV_XCLIPSE = "nad:radv-xclipse";
    static final String NAD_RADV_XCLIPSE_UPSTREAM = "nad:radv-xclipse-upstream";

    /** SDK mínimo para o PanVK kbase. */
    static final int MALI_KBASE_MIN_SDK = 35;

    /**
     * Rules JSON fetched on every atualizar; it is saved to .regras.json only when lerRegras
     * accepts it.
     */
    static final String REGRAS_URL = "https://raw.githubusercontent.com/Droid-Deck/Drivers-CI/main/auto-drivers.json";
    /**
     * One hour (60 × 60 × 1000 = 3,600,000 ms); velha treats a stored catalog older than this as
     * stale.
     */
    static final long INTERVALO_MS = 60L * 60L * 1000L;

    /** Prefixo das chaves de drivers não-Adreno. */
    static final String NON_ADRENO = "nad";
    /**
     * Label and repository of the non-Adreno source; atualizar matches the repository to skip that
     * source or to request 100 releases instead of 15.
     */
    static final String NON_ADRENO_LABEL = "Non-Adreno";
    static final String NON_ADRENO_REPO = "example-dev/droiddeck-nonadreno-drivers";

    private static final String TAG = "DriverCatalog";

    /** Fontes consultadas; cada uma classifica os arquivos das suas releases. */
    private static final List<Fonte> FONTES = Arrays.asList(
            new Fonte("Banners-Turnip", "example-dev/Banners-Turnip", false, (nome, tag) -> {
                // A file counts only if it is named "Turnip-<tag>…zip". For example, tag "v1" and
                // "Turnip-v1-A8xx-Linux.zip" give suffix "-A8xx-Linux", then linux true, suffix
                // "-A8xx", label "Adreno 8xx" and key "banner-a8xx".
                String prefixo = "Turnip-" + tag;
                if (!nome.startsWith(prefixo) || !nome.endsWith(".zip")) return null;
                // The 4 characters removed from the end are ".zip".
                String sufixo = nome.substring(prefixo.length(), nome.length() - 4);
                // builds para Wayland ficam de fora
                if (sufixo.endsWith("-Wayland")) return null;
                boolean linux = sufixo.endsWith("-Linux");
                // Six characters is the length of "-Linux", so the remaining suffix is the same
                // for both halves of a pair.
                if (linux) sufixo = sufixo.substring(0, sufixo.length() - 6);
                // A suffix that matches none of the known forms is shown as is, minus its leading
                // hyphens.
                String rotulo = sufixo.isEmpty() ? "Adreno 6xx/7xx"
                        : sufixo.equals("-A8xx") ? "Adreno 8xx"
                        : sufixo.startsWith("-710-720")
                        ? "Adreno 710/720" + (sufixo.contains("Test") ? Tr.t(" (teste)") : "")
                        : sufixo.toLowerCase(Locale.US).contains("oneui") ? Tr.t("8 Gen 2 no One UI")
                        : sufixo.replaceFirst("^-+", "");
                // Banner files are never bundles: each one is the Android or the Linux half of a
                // pair.
                return new Tipo(linux, rotulo, BANNER + sufixo.toLowerCase(Locale.US), false);
            }),

            new Fonte("WinNative", "WinNative-Emu/Drivers", false, (nome, tag) -> {
                // Group 1 marks a Linux build, group 2 is the profile and group 3 the GPU token.
                // For example, "WN-Linux-Turnip-25-p_A7xx.zip" gives linux true, label "A7xx ·
                // Performance" and key "wn-p".
                Matcher m = Pattern.compile("^WN-(Linux-)?Turnip-[^-]+-([a-z]+)_(\\w+)\\.zip$").matcher(nome);
                if (!m.find()) return null;
                String perfil = m.group(2).equals("b") ? "Balanced"
                        : m.group(2).equals("p") ? "Performance" : m.group(2);
                String gpus = m.group(3).equals("Axxx") ? Tr.t("todas as Adreno") : m.group(3);
                return new Tipo(m.group(1) != null, gpus + " · " + perfil, "wn-" + m.group(2), false);
            }),

            new Fonte("DD-Turnip", "Droid-Deck/Drivers", false, (nome, tag) -> {
                // Only Android bundles with a three-part version in the name qualify. The key
                // carries the release tag, so each release becomes its own Par.
                if (!Pattern.matches("^DD-Turnip-(Emu-)?v\\d+\\.\\d+\\.\\d+\\.zip$", nome)) return null;
                return new Tipo(false, Tr.t("Android · todas as Adreno"), DD_TURNIP + ":" + tag,
                        true);
            }),

            new Fonte(NON_ADRENO_LABEL, NON_ADRENO_REPO, true, (nome, tag) -> {
                // The file must be "<base>-Pair.zip", where the base starts with RADV-Xclipse or
                // PanVK-; the base becomes the "nad:" key and the file is one bundle for both
                // systems.
                Matcher m = Pattern.compile("^(RADV-Xclipse(?:-[A-Za-z0-9]+)*?|PanVK-[A-Za-z0-9]+(?:-[A-Za-z0-9]+)*?)-Pair\\.zip$")
                        .matcher(nome);
                if (!m.find()) return null;
                final String chave = naoAdreno(m.group(1));
                return new Tipo(false, "Android + Linux · " + nomeNaoAdreno(chave), chave, true);
            }));

    /**
     * One release repository together with the classifier that decides which of its files enter
     * the catalog.
     */
    private static final class Fonte {
        final String rotulo;
        final String repo;
        /** Se aceita pacotes marcados como prerelease. */
        final boolean prerelease;
        final Classifica classifica;

        Fonte(String rotulo, String repo, boolean prerelease, Classifica classifica) {
            this.rotulo = rotulo;
            this.repo = repo;
            this.prerelease = prerelease;
            this.classifica = classifica;
        }
    }

    /**
     * Classifier applied to each file name with the tag of its release.
     */
    private interface Classifica {
        /** Devolve null quando o arquivo não interessa. */
        Tipo de(String nome, String tag);
    }

    /**
     * Result of classifying one file. par is the grouping key, and pacote marks a file that fills
     * a Par alone rather than being one half of an Android/Linux pair.
     */
    private static final class Tipo {
        final boolean linux;
        final String rotulo;
        final String par;
        final boolean pacote;

        Tipo(boolean linux, String rotulo, String par, boolean pacote) {
            this.linux = linux;
            this.rotulo = rotulo;
            this.par = par;
            this.pacote = pacote;
        }
    }

    /**
     * One catalog file; its fields map one-to-one to the JSON keys written by json and read by de.
     */
    static final class Asset {
        String fonte;
        String tag;
        String nome;
        String url;
        long tamanho;
        boolean linux;
        String rotulo;
        String sha256;
        String par;
        boolean pacote;
        long id;
        String atualizado;

        /**
         * Produces the stored form; de must read the same key names back.
         */
        JSONObject json() throws Exception {
            return new JSONObject()
                    .put("source", fonte)
                    .put("tag", tag)
                    .put("name", nome)
                    .put("url", url)
                    .put("size", tamanho)
                    .put("linux", linux)
                    .put("label", rotulo)
                    .put("sha256", sha256)
                    .put("pair", par)
                    .put("bundle", pacote)
                    .put("id", id)
                    .put("updated_at", atualizado);
        }

        /**
         * Missing keys come back as "" for strings and 0 or false otherwise, so par and sha256 are
         * never null. pares skips an empty par, and baixar refuses an empty sha256.
         */
        static Asset de(JSONObject o) {
            Asset a = new Asset();

            a.fonte = o.optString("source");
            a.tag = o.optString("tag");
            a.nome = o.optString("name");
            a.url = o.optString("url");
            a.tamanho = o.optLong("size");
            a.linux = o.optBoolean("linux");
            a.rotulo = o.optString("label");
            a.sha256 = o.optString("sha256");
            a.par = o.optString("pair");
            a.pacote = o.optBoolean("bundle");
            a.id = o.optLong("id");
            a.atualizado = o.optString("updated_at");
            return a;
        }
    }

    /** Driver agrupado por chave: um pacote único, ou a dupla Android (tela) + Linux. */
    static final class Par {
        final String chave;
        final String nome;
        final Set<GpuInfo.Familia> familias;

        /**
         * tela is the Android half and linux the Linux half; both stay null when pacote is set.
         */
        final Asset tela;
        final Asset linux;

        final Asset pacote;

        Par(String chave, String nome, Set<GpuInfo.Familia> familias, Asset tela,
                Asset linux, Asset pacote) {
            this.chave = chave;
            this.nome = nome;
            this.familias = familias;
            this.tela = tela;
            this.linux = linux;
            this.pacote = pacote;
        }

        /**
         * A driver is usable as a single bundle or as both halves together; a lone half is
         * incomplete.
         */
        boolean completo() {
            return pacote != null || (tela != null && linux != null);
        }

        /**
         * File to install on the device: the bundle, else the Android half, which may be null if
         * only a Linux half exists.
         */
        Asset arquivo() {
            if (pacote != null) return pacote;
            return tela;
        }

        /**
         * Distinct tags of the present files, with the "linux-" and "DD-Turnip-" prefixes removed.
         * For example, tela tag "v1" and linux tag "linux-v1" give "v1", while tags "v1" and "v2"
         * give "v1 + v2".
         */
        String versao() {
            List<String> tags = new ArrayList<>();
            for (Asset item : new Asset[]{pacote, tela, linux}) {
                if (item == null) continue;
                String t = item.tag.replaceFirst("^linux-", "").replaceFirst("^DD-Turnip-", "");
                if (!tags.contains(t)) tags.add(t);
            }
            return String.join(" + ", tags);
        }

        /**
         * Release identity such as "banner@v1"; recomendado compares it with the set of releases
         * already seen.
         */
        String liberacao() {
            return chave + "@" + versao();
        }

        /** Se o driver atende a GPU informada. */
        boolean serve(GpuInfo gpu) {
            // Xclipse builds serve only POWERVR-family GPUs whose name contains "xclipse",
            // whatever their families set says.
            if (chave.equals(NAD_RADV_XCLIPSE) || chave.equals(NAD_RADV_XCLIPSE_UPSTREAM)) {
                return gpu.familia == GpuInfo.Familia.POWERVR
                        && gpu.nome.toLowerCase(Locale.US).contains("xclipse");
            }
            if (chave.equals(NAD_MALI_KBASE)) {
                return gpu.familia.mali() && GpuInfo.maliKbase(gpu.nome);
            }
            // builds feitas para um único modelo de Mali
            Integer especifica = chave.equals(NAD_PORTER_RP4PRO) ? Integer.valueOf(77)
                    : chave.equals(NAD_PORTER_RG556) ? Integer.valueOf(57)
                    : chave.equals(NAD_PORTER_ACE) ? Integer.valueOf(610) : null;
            if (especifica != null) {
                return gpu.familia.mali() && especifica.equals(GpuInfo.numeroMali(gpu.nome));
            }

            // Otherwise family membership decides. An unidentified Adreno is served by any key
            // covering A7XX or A8XX, so BANNER serves it but BANNER_710, which covers only
            // A7XX_BAIXO, does not.
            return familias.contains(gpu.familia)
                    || (gpu.familia == GpuInfo.Familia.ADRENO_DESCONHECIDO
                    && (familias.contains(GpuInfo.Familia.A7XX) || familias.contains(GpuInfo.Familia.A8XX)));
        }
    }

    /** Regra de recomendação: chaves em ordem de preferência para as GPUs que casam. */
    static final class Regra {
        /**
         * An empty modelos accepts any model, a null oneUi8Gen2 accepts either value, and the pair
         * 0 / Integer.MAX_VALUE for the blob bounds means no blob condition.
         */
        final Set<GpuInfo.Familia> familias;
        final Set<Integer> modelos;
        final Boolean oneUi8Gen2;
        final int minSdk;
        final int blobMin;
        final int blobMax;
        final List<String> prefere;

        Regra(Set<GpuInfo.Familia> familias, Set<Integer> modelos, Boolean oneUi8Gen2, int minSdk,
                int blobMin, int blobMax, List<String> prefere) {
            this.familias = familias;
            this.modelos = modelos;
            this.oneUi8Gen2 = oneUi8Gen2;
            this.minSdk = minSdk;
            this.blobMin = blobMin;
            this.blobMax = blobMax;
            this.prefere = prefere;
        }

        /**
         * Shorthand used by EMBUTIDAS: any model, no blob condition.
         */
        Regra(Set<GpuInfo.Familia> familias, Boolean oneUi8Gen2, int minSdk, String... prefere) {
            this(familias, new HashSet<>(), oneUi8Gen2, minSdk, 0, Integer.MAX_VALUE,
                    Arrays.asList(prefere));
        }

        /**
         * Every condition must hold. The blob check passes with a null blob only when the range is
         * unrestricted; with blobMin 500, a blob of 600 matches and a null blob does not.
         */
        boolean casa(GpuInfo gpu, int sdk, Integer blob) {
            return familias.contains(gpu.familia)
                    && (modelos.isEmpty() || modelos.contains(gpu.modelo))
                    && (oneUi8Gen2 == null || gpu.oneUi8Gen2 == oneUi8Gen2)
                    && sdk >= minSdk
                    && ((blobMin == 0 && blobMax == Integer.MAX_VALUE) || (blob != null
                    && blob >= blobMin && blob <= blobMax));
        }
    }

    /** Regras usadas quando não há regras baixadas válidas. */
    static final List<Regra> EMBUTIDAS = Arrays.asList(
            new Regra(familiasSet(GpuInfo.Familia.A8XX), null, 0, DD_TURNIP, WN_BALANCED),
            new Regra(familiasSet(GpuInfo.Familia.A7XX_BAIXO), null, 0, DD_TURNIP, BANNER_710),
            new Regra(familiasSet(GpuInfo.Familia.A7XX), true, 0, DD_TURNIP, BANNER_ONEUI),
            new Regra(familiasSet(GpuInfo.Familia.A7XX), null, 0, DD_TURNIP, BANNER),
            new Regra(familiasSet(GpuInfo.Familia.A6XX), null, 0, DD_TURNIP, BANNER),
            new Regra(familiasSet(GpuInfo.Familia.ADRENO_DESCONHECIDO), null, 36, WN_BALANCED),
            new Regra(familiasSet(GpuInfo.Familia.ADRENO_DESCONHECIDO), null, 0, BANNER));

    static String naoAdreno(String familia) {
        return NON_ADRENO + ":" + familia.toLowerCase(Locale.US);
    }

    /** Aceita tanto a chave já normalizada quanto o nome cru do pacote. */
    static boolean ehNaoAdreno(String par) {
        // Accepts a null key as false. It recognizes both "nad:" keys and raw base names,
        // case-insensitively, so "PanVK-Mali-G720" also counts.
        return par != null && (par.startsWith(NON_ADRENO + ":")
               || par.matches("^(?i)(RADV-Xclipse|PanVK-[A-Za-z0-9]+)(-[A-Za-z0-9]+)*$"));
    }

    /**
     * Unknown keys fall back to the text after the first colon. Without a colon, indexOf gives -1,
     * so the whole key is returned.
     */
    static String nomeNaoAdreno(String par) {
        switch (par) {
            case NAD_RADV_XCLIPSE:
                return "RADV · Samsung Xclipse";
            case NAD_PORTER_RG556:
                return "PanVK porter · Anbernic RG556 (Mali-G57)";
            case NAD_MALI_KBASE:
                return "PanVK kbase · Mali G57-G925";
            case NAD_MALI_JM:
                return "PanVK · Mali G52-G78";
            case NAD_RADV_XCLIPSE_UPSTREAM:
                return "RADV upstream · Samsung Xclipse";
            case NAD_PORTER_RP4PRO:
                return "PanVK porter · Retroid Pocket 4 Pro (Mali-G77)";
            case NAD_MALI_G615:
                return "PanVK · Mali-G615";
            case NAD_MALI_G710:
                return "PanVK · Mali-G610/G710";
            case NAD_MALI_G720:
                return "PanVK · Mali-G720";
            case NAD_PORTER_ACE:
                return "PanVK porter · GameForce Ace (Mali-G610)";
            default:
                return par.substring(par.indexOf(':') + 1);
        }
    }

    private static Set<GpuInfo.Familia> familiasSet(GpuInfo.Familia... familias) {
        return new HashSet<>(Arrays.asList(familias));
    }

    /**
     * Shared read-only set handed to every Par that serves all Adreno families.
     */
    private static final Set<GpuInfo.Familia> TODAS_ADRENO = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(
                    GpuInfo.Familia.A6XX,
                    GpuInfo.Familia.A7XX,
                    GpuInfo.Familia.A7XX_BAIXO,
                    GpuInfo.Familia.A8XX,
                    GpuInfo.Familia.ADRENO_DESCONHECIDO)));

    /** Nome de exibição e famílias atendidas de uma chave. */
    private static Object[] descrever(String par) {
        // Returns a two-element array: the display name, then the family set. The prefix test
        // catches every "dd-turnip:<tag>" key.
        if (par.startsWith(DD_TURNIP))
            return new Object[]{Tr.t("Turnip · todas as Adreno"), TODAS_ADRENO};

        if (par.startsWith(NON_ADRENO + ":")) {
            Set<GpuInfo.Familia> familias;
            switch (par) {
                case NAD_RADV_XCLIPSE:
                case NAD_RADV_XCLIPSE_UPSTREAM:
                    familias = familiasSet(GpuInfo.Familia.POWERVR);
                    break;
                case NAD_PORTER_RG556:
                case NAD_PORTER_RP4PRO:
                case NAD_MALI_JM:
                    familias = familiasSet(GpuInfo.Familia.MALI_JM);
                    break;
                case NAD_PORTER_ACE:
                case NAD_MALI_G710:
                    familias = familiasSet(GpuInfo.Familia.MALI_G610_G710);
                    break;
                case NAD_MALI_G720:
                    familias = familiasSet(GpuInfo.Familia.MALI_G720);
                    break;
                case NAD_MALI_G615:
                    familias = familiasSet(GpuInfo.Familia.MALI_G615);
                    break;
                case NAD_MALI_KBASE:
                    familias = familiasSet(
                            GpuInfo.Familia.MALI_JM, GpuInfo.Familia.MALI_G610_G710,
                            GpuInfo.Familia.MALI_G615, GpuInfo.Familia.MALI_G720, GpuInfo.Familia.MALI_RECENTE);
                    break;
                // An unknown non-Adreno key serves no family, so serve is false for it unless a
                // special case in serve applies.
                default:
                    familias = new HashSet<>();
                    break;
            }
            return new Object[]{nomeNaoAdreno(par), familias};
        }
        switch (par) {
            case BANNER_A8XX:
                return new Object[]{"Banners-Turnip · Adreno 8xx",
                        familiasSet(GpuInfo.Familia.A8XX)};
            // Key produced by a Banners file whose suffix is "-Banners-AIO" in any case.
            case "banner-banners-aio":
                return new Object[]{Tr.t("Banners-Turnip · todas as Adreno (AIO)"), TODAS_ADRENO};
            case BANNER:
                return new Object[]{"Banners-Turnip · Adreno 6xx/7xx",
                        familiasSet(GpuInfo.Familia.A6XX, GpuInfo.Familia.A7XX)};
            case BANNER_710:
                return new Object[]{Tr.t("Banners-Turnip · Adreno 710/720/722 (teste)"),
                        familiasSet(GpuInfo.Familia.A7XX_BAIXO)};
            case WN_BALANCED:
                return new Object[]{"WinNative · Balanced", TODAS_ADRENO};
            case WN_PERFORMANCE:
                return new Object[]{"WinNative · Performance", TODAS_ADRENO};
            case BANNER_ONEUI:
                return new Object[]{Tr.t("Banners-Turnip · 8 Gen 2 no One UI"),
                        familiasSet(GpuInfo.Familia.A7XX)};
        }
        // Any other key, such as one from an unrecognized banner suffix, is shown by its raw key
        // and treated as serving all Adreno families.
        return new Object[]{par, TODAS_ADRENO};
    }

    /** Agrupa os arquivos por chave de par, na ordem de exibição. */
    static List<Par> pares(List<Asset> arquivos) {
        // Display order by key prefix. For a key with a colon, only the part before it is ranked,
        // so "dd-turnip:v1" ranks first and "nad:…" last among the known keys.
        final List<String> ordem = Arrays.asList(
                DD_TURNIP, BANNER, BANNER_A8XX, BANNER_ONEUI, BANNER_710,
                WN_BALANCED, WN_PERFORMANCE, NON_ADRENO);
        // LinkedHashMap keeps the first-seen order of keys. List.sort is stable, so keys with the
        // same rank keep that catalog order.
        Map<String, List<Asset>> porPar = new LinkedHashMap<>();
        for (Asset a : arquivos) {
            if (a.par.isEmpty()) continue;
            porPar.computeIfAbsent(a.par, k -> new ArrayList<>()).add(a);
        }

        List<String> chaves = new ArrayList<>(porPar.keySet());
        chaves.sort((a, b) -> {
            int ia = ordem.indexOf(a.contains(":") ? a.substring(0, a.indexOf(':')) : a);
            int ib = ordem.indexOf(b.contains(":") ? b.substring(0, b.indexOf(':')) : b);
            // Unknown prefixes rank after all known ones.
            if (ia < 0) ia = ordem.size();
            if (ib < 0) ib = ordem.size();
            return Integer.compare(ia, ib);
        });

        List<Par> resultado = new ArrayList<>();
        for (String par : chaves) {
            Object[] desc = descrever(par);
            Asset tela = null;
            Asset linux = null;
            Asset bundle = null;
            for (Asset a : porPar.get(par)) {
                // entre pacotes, prefere a variante -Emu-
                if (a.pacote && (bundle == null
                        || (a.nome.contains("-Emu-") && !bundle.nome.contains("-Emu-")))) {
                    bundle = a;
                }
                if (a.pacote) continue;
                // The first Android and the first Linux file of the key in catalog order become
                // the halves.
                if (!a.linux && tela == null) tela = a;
                if (a.linux && linux == null) linux = a;
            }
            // A bundle makes the halves irrelevant; the Par carries only the bundle.
            if (bundle != null) {
                resultado.add(new Par(par, (String) desc[0], (Set<GpuInfo.Familia>) desc[1],
                        null, null, bundle));
                continue;
            }
            // nos pares Banners-Turnip, as duas metades precisam ser da mesma release
            boolean descasado = par.startsWith(BANNER) && (tela == null || linux == null
                    || !tela.tag.equals(linux.tag));
            resultado.add(new Par(par, (String) desc[0], (Set<GpuInfo.Familia>) desc[1],
                    tela, descasado ? null : linux, null));
        }
        return resultado;

    }

    /** Converte o nome de família usado no JSON de regras. */
    private static GpuInfo.Familia familiaDD(String familia) {
        // Names not listed here map to null, and lerRegras drops them.
        switch (familia) {
            case "A6XX":
                return GpuInfo.Familia.A6XX;
            case "A7XX":
                return GpuInfo.Familia.A7XX;
            case "A7XX_LOW":
                return GpuInfo.Familia.A7XX_BAIXO;
            case "A8XX":
                return GpuInfo.Familia.A8XX;
            case "ADRENO_UNKNOWN":
                return GpuInfo.Familia.ADRENO_DESCONHECIDO;
            case "NOT_ADRENO":
                return GpuInfo.Familia.NAO_ADRENO;
            case "POWERVR":
                return GpuInfo.Familia.POWERVR;
            case "MALI_JM":
                return GpuInfo.Familia.MALI_JM;
            case "MALI_G610_G710":
                return GpuInfo.Familia.MALI_G610_G710;
            case "MALI_G615":
                return GpuInfo.Familia.MALI_G615;
            case "MALI_G720":
                return GpuInfo.Familia.MALI_G720;
            case "MALI_LATEST":
                return GpuInfo.Familia.MALI_RECENTE;
            case "MALI_OTHER":
                return GpuInfo.Familia.MALI_OUTRO;
            default:
                return null;
        }
    }

    /** Lê o JSON de regras; null se o formato não for reconhecido ou não houver regra útil. */
    static List<Regra> lerRegras(String json) {
        // The file must declare schemaVersion 1; a missing version reads as 0 and is rejected. A
        // missing "rules" array or a malformed entry throws, and the catch turns the whole file
        // into null rather than a partial list.
        try {
            JSONObject raiz = new JSONObject(json);
            int versao = raiz.optInt("schemaVersion");
            if (versao != 1) {
                return null;
            }
            JSONArray brutas = raiz.getJSONArray("rules");
            List<Regra> ok = new ArrayList<>();
            for (int i = 0; i < brutas.length(); i++) {
                JSONObject b = brutas.getJSONObject(i);
                Set<GpuInfo.Familia> familias = new HashSet<>();

                JSONArray fams = b.optJSONArray("families");
                for (int j = 0; fams != null && j < fams.length(); j++) {
                    GpuInfo.Familia f = familiaDD(fams.getString(j));
                    if (f != null) familias.add(f);
                }
                List<String> prefere = new ArrayList<>();
                JSONArray pref = b.optJSONArray("prefer");
                for (int j = 0; pref != null && j < pref.length(); j++) {
                    prefere.add(pref.getString(j));
                }
                // A rule with no recognized family or no preferred key is skipped rather than
                // rejected.
                if (familias.isEmpty() || prefere.isEmpty()) continue;
                Set<Integer> modelos = new HashSet<>();
                JSONArray mods = b.optJSONArray("models");
                for (int j = 0; mods != null && j < mods.length(); j++) {
                    modelos.add(mods.getInt(j));
                }
                // has() keeps an absent flag as null (either value) apart from an explicit false.
                Boolean ui = b.has("oneUi8Gen2") ? b.getBoolean("oneUi8Gen2") : null;
                ok.add(new Regra(familias, modelos, ui, b.optInt("minSdk", 0),
                        b.optInt("blobMin", 0), b.optInt("blobMax", Integer.MAX_VALUE), prefere));

            }
            // An empty result is reported as null so that callers fall back to EMBUTIDAS.
            return ok.isEmpty() ? null : ok;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first matching rule wins, so specific rules must come before general ones, as the One UI
     * rule comes before the plain A7XX rule in EMBUTIDAS.
     */
    static List<String> preferencias(GpuInfo gpu, List<Regra> regras, int sdk, Integer blob) {
        for (Regra regra : regras) {
            if (regra.casa(gpu, sdk, blob)) return regra.prefere;
        }
        return Collections.emptyList();
    }

    /** Chave recomendada para a GPU; prefere uma liberação completa ainda não vista. */
    static String recomendado(GpuInfo gpu, List<Par> pares, List<Regra> regras,
                              Set<String> vistas, int sdk, Integer blob) {
        // Non-Adreno families are resolved directly, without rules. For Xclipse, the upstream key
        // is chosen only if a Par with that key exists in any state.
        switch (gpu.familia) {
            case POWERVR:
                if (!gpu.nome.toLowerCase(Locale.US).contains("xclipse")) return null;

                if (xclipseUpstream(gpu.nome)
                        && temPar(pares, NAD_RADV_XCLIPSE_UPSTREAM, false)) {
                    return NAD_RADV_XCLIPSE_UPSTREAM;
                }
                return NAD_RADV_XCLIPSE;
            case NAO_ADRENO:
            case MALI_OUTRO:
                return null;
            case MALI_JM:
            case MALI_G610_G710:
            case MALI_G615:
            case MALI_G720:
            case MALI_RECENTE:
                return recomendarMali(gpu, pares, sdk);
            // Adreno families fall through to the rule-based choice below.
            default:
        }
        List<String> ordem = preferencias(gpu, regras, sdk, blob);
        // The downloaded rules are tried first; the built-in ones are used only when no downloaded
        // rule matches.
        if (ordem.isEmpty()) ordem = preferencias(gpu, EMBUTIDAS, sdk, blob);
        List<String> chaves = new ArrayList<>();
        for (String chave : ordem) {
            // "dd-turnip" representa a versão DD-Turnip mais nova disponível
            if (DD_TURNIP.equals(chave)) chave = ddTurnipMaisNovo(pares);
            if (chave != null) chaves.add(chave);
        }
        // Picks the first preferred key that has a complete Par not yet seen. For example, with
        // [dd-turnip:v1.2.3, banner], a seen DD release and an unseen complete banner give
        // "banner".
        for (String chave : chaves) {
            for (Par p : pares) {
                if (p.chave.equals(chave) && p.completo() && !vistas.contains(p.liberacao())) {
                    return chave;
                }
            }
        }
        // When every candidate is seen or incomplete, the top preference is returned anyway; null
        // only when no key remains.
        return chaves.isEmpty() ? null : chaves.get(0);
    }

    /**
     * With completo false, any Par with the key counts, even an incomplete one.
     */
    private static boolean temPar(List<Par> pares, String chave, boolean completo) {
        for (Par p : pares) if (p.chave.equals(chave) && (!completo || p.completo())) return true;
        return false;
    }

    /** Xclipse 950/960, ou modelo não identificado, usa o RADV upstream. */
    private static boolean xclipseUpstream(String nome) {
        // A name with no three-digit model after "xclipse" counts as upstream. "Xclipse 940" gives
        // false and "xclipse960" gives true, since spaces are optional.
        Matcher m = Pattern.compile("(?i)xclipse\\s*(\\d{3})\\b").matcher(nome);
        return !m.find() || m.group(1).equals("950") || m.group(1).equals("960");
    }

    /** Prefere o PanVK kbase quando suportado, senão a build da família. */
    private static String recomendarMali(GpuInfo gpu, List<Par> pares, int sdk) {
        // Family-specific build; MALI_RECENTE and other families have none, leaving null.
        String generico;
        switch (gpu.familia) {
            case MALI_JM:
                generico = NAD_MALI_JM;
                break;
            case MALI_G610_G710:
                generico = NAD_MALI_G710;
                break;
            case MALI_G615:
                generico = NAD_MALI_G615;
                break;
            case MALI_G720:
                generico = NAD_MALI_G720;
                break;
            default:
                generico = null;
                break;
        }
        // The kbase build is a candidate only from SDK 35 up and for GPU names that
        // GpuInfo.maliKbase accepts.
        String especifico =
                (sdk >= MALI_KBASE_MIN_SDK && GpuInfo.maliKbase(gpu.nome)) ? NAD_MALI_KBASE : null;

        if (especifico != null) {
            // With no catalog loaded, kbase is assumed. Otherwise a complete kbase wins, then a
            // complete family build, then kbase anyway. For example, MALI_G720 at SDK 36 with only
            // the G720 build complete gives the G720 key.
            if (pares.isEmpty() || temPar(pares, especifico, true)) return especifico;
            return generico != null && temPar(pares, generico, true) ? generico : especifico;
        }
        // Without kbase support, the family build is returned, or null for families that have
        // none.
        return generico;
    }

    /** Chave do DD-Turnip completo de maior versão, ou null. */
    static String ddTurnipMaisNovo(List<Par> pares) {
        // Scores each complete DD-Turnip key by the version at its end: major × 10^12 + minor ×
        // 10^6 + patch. So v1.10.0 (1,000,010,000,000) beats v1.2.3 (1,000,002,000,003), where
        // text order would not. A key without a version scores -1 and never beats the start value,
        // and ties keep the first.
        String melhor = null;
        long melhorNum = -1L;
        for (Par p : pares) {
            if (!p.chave.startsWith(DD_TURNIP + ":") || !p.completo()) continue;
            Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)$").matcher(p.chave);
            long num = -1L;
            if (m.find()) {
                num = Long.parseLong(m.group(1)) * 1_000_000_000_000L
                        + Long.parseLong(m.group(2)) * 1_000_000L
                        + Long.parseLong(m.group(3));
            }

            if (num > melhorNum) {
                melhorNum = num;
                melhor = p.chave;
            }
        }
        return melhor;
    }


    /**
     * All state files live in the directory from Drivers.base, which is created on demand.
     */
    private static File arq(Context ctx, String nome) {
        File dir = Drivers.base(ctx);
        dir.mkdirs();
        return new File(dir, nome);
    }

    /** Última consulta gravada; null se não houver ou estiver ilegível. */
    static Consulta guardada(Context ctx) {
        // Any failure, including a missing file, gives null. A missing "failed" list reads as
        // empty and a missing checkedAt as 0.
        try {
            JSONObject raiz = new JSONObject(new String(
                    Files.readAllBytes(arq(ctx, ".catalogo.json").toPath()), StandardCharsets.UTF_8));
            List<Asset> resultado = new ArrayList<>();
            JSONArray arquivos = raiz.getJSONArray("assets");
            for (int i = 0; i < arquivos.length(); i++) {
                resultado.add(Asset.de(arquivos.getJSONObject(i)));
            }
            List<String> falharam = new ArrayList<>();
            JSONArray lista = raiz.optJSONArray("failed");
            for (int i = 0; lista != null && i < lista.length(); i++) falharam.add(lista.getString(i));
            return new Consulta(resultado, falharam, raiz.optLong("checkedAt"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Se a consulta gravada precisa ser refeita. */
    static boolean velha(Context ctx, boolean ignorarNaoAdreno) {
        // Stale when there is no readable catalog, when no asset has a key, when non-Adreno
        // entries are absent while they are wanted, or when the query is over an hour old.
        Consulta dado = guardada(ctx);
        if (dado == null) return true;
        boolean temPares = false;
        boolean temNaoAdreno = false;
        for (Asset a : dado.assets) {
            if (!a.par.isEmpty()) temPares = true;
            if (ehNaoAdreno(a.par)) temNaoAdreno = true;
        }
        if (!temPares) return true;
        if (!ignorarNaoAdreno && !temNaoAdreno) return true;
        return System.currentTimeMillis() - dado.quando > INTERVALO_MS;
    }

    /** Regras baixadas, ou as embutidas se não houver arquivo válido. */
    static List<Regra> regras(Context ctx) {
        // The downloaded file is used only if lerRegras accepts it; a missing or invalid file
        // leaves the built-in rules.
        try {
            List<Regra> lidas = lerRegras(new String(
                    Files.readAllBytes(arq(ctx, ".regras.json").toPath()), StandardCharsets.UTF_8));
            if (lidas != null) return lidas;
        } catch (Exception e) {
            // sem arquivo de regras: usa as embutidas
        }
        return EMBUTIDAS;
    }

    /** Consulta as releases de todas as fontes e grava o catálogo; falha só se nenhuma fonte responder. */
    static Consulta atualizar(Context ctx, boolean ignorarNaoAdreno) throws IOException {
        // Collects accepted files as JSON across all sources, with the labels of failed sources
        // and the last error.
        JSONArray arquivos = new JSONArray();
        List<String> falharam = new ArrayList<>();
        IOException erro = null;
        int consultadas = 0;
        for (Fonte fonte : FONTES) {
            // A skipped source is not counted, so it cannot make the all-failed check below true.
            if (ignorarNaoAdreno && fonte.repo.equals(NON_ADRENO_REPO)) continue;
            consultadas++;
            try {
                int porPagina = fonte.repo.equals(NON_ADRENO_REPO) ? 100 : 15;
                JSONArray releases = new JSONArray(baixarTexto("https://api.github.com/repos/" + fonte.repo
                        + "/releases?per_page=" + porPagina));
                Set<String> vistos = new HashSet<>();
                for (int i = 0; i < releases.length(); i++) {
                    JSONObject release = releases.getJSONObject(i);
                    // Drafts are ignored entirely.
                    if (release.optBoolean("draft")) continue;
                    String tag = release.getString("tag_name");
                    JSONArray lista = release.optJSONArray("assets");
                    for (int j = 0; lista != null && j < lista.length(); j++) {
                        JSONObject item = lista.getJSONObject(j);
                        String nome = item.getString("name");
                        Tipo tipo = fonte.classifica.de(nome, tag);
                        if (tipo == null) continue;
                        if (tipo.pacote && release.optBoolean("prerelease") && !fonte.prerelease) continue;
                        // só entram arquivos com soma de verificação publicada
                        String sha = sha256GitHub(item.optString("digest"));
                        // A file without a valid "sha256:" digest is dropped, which keeps sha256
                        // filled in every stored entry.
                        if (sha == null) continue;
                        // as releases vêm da mais nova para a mais antiga: fica a primeira de cada variante
                        String chave = tipo.pacote ? tipo.par + "|" + nome : tipo.linux + "|" + tipo.rotulo;
                        if (!vistos.add(chave)) continue;
                        Asset asset = new Asset();
                        asset.fonte = fonte.rotulo;
                        asset.tag = tag;
                        asset.nome = nome;
                        asset.url = item.getString("browser_download_url");
                        asset.tamanho = item.optLong("size");
                        asset.linux = tipo.linux;
                        asset.rotulo = tipo.rotulo;
                        asset.sha256 = sha;
                        asset.par = tipo.par;
                        asset.pacote = tipo.pacote;
                        asset.id = item.optLong("id");
                        asset.atualizado = item.optString("updated_at");
                        arquivos.put(asset.json());
                    }
                }
            } catch (Exception e) {
                // One failing source does not stop the others; its label is stored in "failed".
                falharam.add(fonte.rotulo);
                erro = e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
            }
        }
        // The query fails only when every queried source failed; with one source answering, the
        // partial catalog is saved.
        if (falharam.size() == consultadas) {
            throw erro != null ? erro : new IOException(Tr.t("nenhuma fonte respondeu"));
        }
        // A failed rules download is only logged, and the previously saved rules file stays in
        // use.
        try {
            String texto = baixarTexto(REGRAS_URL);
            if (lerRegras(texto) != null) {
                escrever(arq(ctx, ".regras.json"), texto);
            }
        } catch (Exception e) {
            Log.i(TAG, "regras automáticas: " + e.getMessage());
        }
        try {
            JSONObject raiz = new JSONObject().put("assets", arquivos).put("failed", new JSONArray(falharam))
                    .put("checkedAt", System.currentTimeMillis());
            escrever(arq(ctx, ".catalogo.json"), raiz.toString());
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        // The saved file is read back, so callers get the same parsed form as guardada; this can
        // be null if that read fails.
        return guardada(ctx);
    }

    /** Extrai o SHA-256 do campo "digest" do GitHub; null se ausente ou inválido. */
    static String sha256GitHub(String digest) {
        // The GitHub digest is expected as "sha256:" followed by 64 hex digits, returned
        // lowercased; anything else gives null.
        if (digest != null && digest.startsWith("sha256:")) {
            String hex = digest.substring(7).toLowerCase(Locale.US);
            if (hex.matches("[0-9a-f]{64}")) return hex;
        }
        return null;
    }

    /**
     * Propriedade de sistema com um endereço-base que troca o da API e o dos arquivos crus do
     * GitHub (um substituto local, por exemplo); sem ela, vale o GitHub.
     */
    static final String BASE_GITHUB = "gowcollection.github";

    static String baixarTexto(String url) throws IOException {
        // When the property is set, its value replaces the scheme and host of the API or raw-file
        // address, keeping the path.
        String base = System.getProperty(BASE_GITHUB);
        if (base != null && !base.isEmpty())
            url = url.replaceFirst("^https://(api\\.github\\.com|raw\\.githubusercontent\\.com)", base);
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        conexao.setConnectTimeout(15000);
        conexao.setReadTimeout(20000);
        conexao.setRequestProperty("Accept", "application/vnd.github+json");
        conexao.setRequestProperty("User-Agent", "GowCollection-android");
        try {
            int codigo = conexao.getResponseCode();
            // 403 and 429 are reported as rate limiting, other non-200 codes with their number.
            if (codigo == 403 || codigo == 429) {
                throw new IOException("o GitHub limitou as consultas; tente de novo em alguns minutos");
            }
            if (codigo != 200) {
                throw new IOException("o GitHub respondeu " + codigo);
            }
            // The whole body is read into memory; the connection is closed in finally even on
            // error.
            try (InputStream in = conexao.getInputStream()) {
                return new String(lerTudo(in), StandardCharsets.UTF_8);
            }
        } finally {
            conexao.disconnect();
        }
    }

    /** Baixa o arquivo para o cache e confere o SHA-256. */
    static File baixar(Context ctx, Asset asset, Progresso progresso) throws IOException {
        // An empty hash, as left by de for an entry stored without "sha256", stops the download
        // before any network access.
        if (asset.sha256.isEmpty()) {
            throw new IOException("a lista é anterior às somas de verificação; procure atualizações");
        }
        // The file goes to the cache directory under its release name, overwriting any earlier
        // copy.
        File destino = new File(ctx.getCacheDir(), asset.nome);
        HttpURLConnection conexao = (HttpURLConnection) new URL(asset.url).openConnection();
        conexao.setConnectTimeout(15000);
        conexao.setReadTimeout(30000);
        conexao.setRequestProperty("User-Agent", "GowCollection-android");
        try {
            if (conexao.getResponseCode() != 200) {
                throw new IOException("download respondeu " + conexao.getResponseCode());
            }
            // Content-Length is used when the server sends it, else the catalog size; with
            // neither, no progress is reported.
            long total = conexao.getContentLengthLong() > 0L ? conexao.getContentLengthLong() : asset.tamanho;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = conexao.getInputStream();
                 FileOutputStream saida = new FileOutputStream(destino)) {
                byte[] buffer = new byte[65536];
                long lidos = 0L;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    saida.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    lidos += n;
                    if (progresso != null && total > 0L) {
                        // For example, 32768 of 65536 bytes gives 50.
                        progresso.em((int) (100L * lidos / total));
                    }
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            // On a hash mismatch the file is deleted, so a corrupt download is not left in the
            // cache.
            if (!hex.toString().equalsIgnoreCase(asset.sha256)) {
                destino.delete();
                throw new IOException("a soma de verificação não confere: download corrompido");
            }
            return destino;
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            conexao.disconnect();
        }
    }

    /** Id do driver instalado a partir deste arquivo, ou null. */
    static String instalado(Context ctx, Asset asset) {
        // Looks up the driver id stored under this file name. For non-Adreno files, a registered
        // hash must match the catalog; with none registered, the default equals the catalog hash
        // and the check passes.
        JSONObject baixados = baixados(ctx);
        String id = baixados.optString(asset.nome, "");
        // para não-Adreno, a soma registrada precisa conferir com a do catálogo
        if (ehNaoAdreno(asset.par) && !asset.sha256.isEmpty()
                && !asset.sha256.equalsIgnoreCase(baixados.optString("sha256:" + asset.nome, asset.sha256))) {
            return null;
        }
        // The id counts only if Drivers still reports that driver as installed.
        if (!id.isEmpty() && Drivers.instalado(ctx, id)) return id;
        return null;
    }

    /**
     * Maps file name to driver id and, for non-Adreno files, stores the hash under "sha256:<name>"
     * for the check in instalado. Write errors are swallowed.
     */
    static void registrar(Context ctx, Asset asset, String id) {
        try {
            JSONObject baixados = baixados(ctx).put(asset.nome, id);
            if (ehNaoAdreno(asset.par) && !asset.sha256.isEmpty()) {
                baixados.put("sha256:" + asset.nome, asset.sha256);
            }
            escrever(arq(ctx, ".baixados.json"), baixados.toString());
        } catch (Exception e) {
            // registro é opcional
        }
    }

    /** Remove os registros que apontam para o driver informado. */
    static void esquecer(Context ctx, String id) {
        // Matching keys are collected first and removed after the loop, so the map is not changed
        // while its keys are iterated.
        try {
            JSONObject baixados = baixados(ctx);
            List<String> remover = new ArrayList<>();
            Iterator<String> chaves = baixados.keys();
            while (chaves.hasNext()) {
                String chave = chaves.next();
                if (id.equals(baixados.optString(chave))) remover.add(chave);
            }
            for (String chave : remover) {
                baixados.remove(chave);
            }
            escrever(arq(ctx, ".baixados.json"), baixados.toString());
        } catch (Exception e) {
            // registro é opcional
        }
    }

    /**
     * A missing or unreadable file gives an empty map, so lookups return defaults.
     */
    private static JSONObject baixados(Context ctx) {
        try {
            return new JSONObject(new String(
                    Files.readAllBytes(arq(ctx, ".baixados.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Grava num temporário e renomeia por cima do destino. */
    static void escrever(File dest, String texto) throws IOException {
        // Content goes to a ".tmp" sibling first and then replaces the target by rename; a failed
        // rename throws.
        File tmp = new File(dest.getPath() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmp)) {
            fos.write(texto.getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(dest)) throw new IOException("não gravou " + dest);
    }

    /**
     * Reads until read returns no bytes, collecting everything in memory.
     */
    static byte[] lerTudo(InputStream in) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];

        int n;
        while ((n = in.read(buffer)) > 0) {
            saida.write(buffer, 0, n);
        }
        return saida.toByteArray();
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private DriverCatalog() {
    }

    /**
     * One stored query: the accepted files, the labels of sources that failed, and when it ran.
     */
    static final class Consulta {
        final List<Asset> assets;
        final List<String> falharam;
        /** Momento da consulta, em milissegundos. */
        final long quando;

        Consulta(List<Asset> assets, List<String> falharam, long quando) {
            this.assets = assets;
            this.falharam = falharam;
            this.quando = quando;
        }
    }

    /**
     * Called during baixar after each chunk when the total size is known.
     */
    interface Progresso {
        /** Percentual baixado, de 0 a 100. */
        void em(int percentual);
    }
}
