package com.bririfen.gowcollection;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detecção da GPU e da família a que ela pertence.
 *
 * <p>O modelo da Adreno vem do kernel, do Vulkan ou da plataforma, nessa
 * ordem (ver {@link #detectar}).
 */
final class GpuInfo {

    /** Família da GPU. */
    enum Familia {
        /** Adreno 8xx. */
        A8XX("Adreno 8xx"),
        /** Adreno 710/720/722. */
        A7XX_BAIXO("Adreno 710/720/722"),
        /** Adreno 7xx fora da linha baixa. */
        A7XX("Adreno 7xx"),
        /** Adreno 6xx. */
        A6XX("Adreno 6xx"),
        /** Adreno, sem versão identificada. */
        ADRENO_DESCONHECIDO("Adreno"),
        /** GPU com HAL Vulkan PowerVR ou Samsung (Xclipse). */
        POWERVR("PowerVR"),
        /**
         * Covers every series that familiaMali maps here, 31 to 78, although the label shows only
         * G52-G78.
         */
        MALI_JM("Mali (G52-G78)"),
        MALI_G610_G710("Mali-G610/G710"),
        MALI_G615("Mali-G615"),
        MALI_G720("Mali-G720"),
        /** Mali G715/G725/G925. */
        MALI_RECENTE("Mali-G715/G725/G925"),
        /** Mali sem modelo identificado. */
        MALI_OUTRO("Mali"),
        /** GPU que não é Adreno, Mali nem PowerVR. */
        NAO_ADRENO(Tr.t("GPU que não é Adreno"));

        /**
         * For NAO_ADRENO this is whatever Tr.t returns when the enum is initialised. It is fixed
         * from then on.
         */
        final String rotulo;

        Familia(String rotulo) { this.rotulo = rotulo; }

        /** Se é alguma série de Mali. */
        boolean mali() { return name().startsWith("MALI_"); }

        /** Se é alguma família de Adreno. */
        boolean adreno() {
            // A new Adreno constant must be added here too, or it counts as non-Adreno.
            return this == A8XX || this == A7XX_BAIXO || this == A7XX
                    || this == A6XX || this == ADRENO_DESCONHECIDO;
        }
    }

    /** Nome da GPU para exibição. */
    final String nome;
    /** Número de 3 dígitos do modelo (ex.: 840) ou 0 se desconhecido. */
    final int modelo;
    /**
     * Never null, because familia() returns a constant on every path.
     */
    final Familia familia;
    /** Aparelho Samsung com Adreno 740. */
    final boolean oneUi8Gen2;
    /** De onde o modelo veio: "kernel", "vulkan", "plataforma" ou "" se desconhecido. */
    final String origem;
    /** A string crua do kernel, para o diagnóstico. Pode vir sem o número. */
    final String nomeKernel;

    /**
     * Only detectar builds instances, and it passes nomeKernel as "" instead of null.
     */
    private GpuInfo(String nome, int modelo, Familia familia, boolean oneUi8Gen2,
                    String origem, String nomeKernel) {
        this.nome = nome;
        this.modelo = modelo;
        this.familia = familia;
        this.oneUi8Gen2 = oneUi8Gen2;
        this.origem = origem;
        this.nomeKernel = nomeKernel;
    }

    /** Se a GPU é um Samsung Xclipse. */
    boolean xclipse() {
        return familia == Familia.POWERVR
                && nome.toLowerCase(Locale.US).contains("xclipse");
    }

    /** Rótulo da família para a interface. */
    String rotulo() {
        if (xclipse()) return "Samsung Xclipse";
        return familia.rotulo;
    }

    // Nome da plataforma (ro.board.platform ou ro.vendor.qti.soc_name) para o modelo da Adreno.
    private static final Map<String, Integer> PLATAFORMAS = new HashMap<>();
    static {
        PLATAFORMAS.put("msmnile", 640);
        PLATAFORMAS.put("kona", 650);
        PLATAFORMAS.put("lahaina", 660);
        PLATAFORMAS.put("taro", 730);
        PLATAFORMAS.put("cape", 730);
        PLATAFORMAS.put("kalama", 740);
        PLATAFORMAS.put("pineapple", 750);
        PLATAFORMAS.put("sun", 830);
    }

    // HALs Vulkan que indicam uma GPU PowerVR ou Samsung Xclipse.
    private static final String[] HALS = {
        "/vendor/lib64/hw/vulkan.powervr.so",
        "/vendor/lib64/hw/vulkan.samsung.so",
    };

    /** Pares chave=valor gravados em vk_dispositivo.txt; vazio se o arquivo faltar. */
    static Map<String, String> vulkan(Context ctx) {
        // Lines without '=', or starting with it, are skipped, and a repeated key keeps its last
        // value. The value is everything after the first '=', so it may contain '=' itself.
        Map<String, String> info = new HashMap<>();
        try {
            for (String s : Files.readAllLines(
                    new File(ctx.getFilesDir(), "vk_dispositivo.txt").toPath(), StandardCharsets.UTF_8)) {
                int i = s.indexOf('=');
                if (i > 0) info.put(s.substring(0, i), s.substring(i + 1));
            }
        } catch (Exception ignored) {}
        // A missing or unreadable file gives an empty map, never null.
        return info;
    }

    /** O segundo campo do driver_version do Vulkan. Devolve null se o status
     *  indica driver próprio ou se a versão falta ou não é numérica. */
    static Integer blob(Context ctx) {
        Map<String, String> vk = vulkan(ctx);
        String status = vk.get("status");
        // A status starting with "driver próprio:" returns null even if driver_version is present.
        if (status != null && status.startsWith("driver próprio:")) return null;
        String v = vk.get("driver_version");
        if (v == null) return null;
        String[] p = v.split("\\.");
        try {
            // Example: "512.744.0" gives 744. A lone "512" or an empty second field gives null.
            return p.length > 1 ? Integer.parseInt(p[1]) : null;
        } catch (NumberFormatException ignored) { return null; }
    }

    static GpuInfo detectar(Context ctx) {
        // The Adreno path is taken if either the kgsl node or the Adreno Vulkan HAL exists. All
        // the Mali and PowerVR handling below requires this to be false.
        boolean adreno = new File("/sys/class/kgsl/kgsl-3d0").exists()
                || new File("/vendor/lib64/hw/vulkan.adreno.so").exists();

        String nomeKernel = ler("/sys/class/kgsl/kgsl-3d0/gpu_model");
        String device = vulkan(ctx).get("device");

        // modelo stays 0 and origem stays "" when there is no Adreno or no source yields a number.
        int modelo = 0;
        String origem = "";
        if (adreno) {
            modelo = tresDigitos(nomeKernel);
            int doVulkan = tresDigitos(device);
            int doSoc = modeloDaPlataforma();
            // Ordem de preferência: kernel, Vulkan, plataforma.
            if (modelo > 0) origem = "kernel";
            else if (doVulkan > 0) { modelo = doVulkan; origem = "vulkan"; }
            else if (doSoc > 0) { modelo = doSoc; origem = "plataforma"; }
        }
        // Sem Adreno, a GPU pode ser Mali (/dev/mali0) ou PowerVR/Xclipse (HAL Vulkan).
        String maliBruto = (!adreno && new File("/dev/mali0").exists())
                ? nomeMali(device) : null;
        // hal() is checked before the Mali name, so a non-Adreno device with a listed HAL is
        // POWERVR even with /dev/mali0. The exception is a device whose only HAL is
        // vulkan.samsung.so, which hal() ignores when /dev/mali0 exists.
        Familia f = familia(adreno, modelo, hal() != null, maliBruto);

        boolean samsung = "samsung".equalsIgnoreCase(Build.MANUFACTURER);

        // For Mali this starts as nomeMali's result. An empty result falls through to
        // Build.HARDWARE below.
        String nome = maliBruto;
        if (f == Familia.POWERVR) {
            // O HAL instalado diz se é Xclipse ou PowerVR.
            String familia = xclipseHal() ? "Xclipse" : "PowerVR";
            // Keeps the Vulkan device string only when it names the same family as the HAL.
            // Otherwise the bare family word is used.
            nome = (device != null && device.toLowerCase(Locale.US).contains(familia.toLowerCase(Locale.US)))
                    ? device : familia;
        } else if (nome == null || nome.isEmpty()) {
            if (!adreno) {
                nome = Build.HARDWARE.isEmpty()
                        ? Tr.t("esta GPU") : Build.HARDWARE;
            } else {
                // Example: modelo 740 gives "Adreno 740". An Adreno whose model wasn't found shows
                // just "Adreno".
                nome = modelo > 0 ? "Adreno " + modelo : "Adreno";
            }
        }

        // oneUi8Gen2 is true only for the manufacturer checked above and modelo 740, whichever
        // source gave the number.
        return new GpuInfo(nome, modelo, f,
                samsung && modelo == 740, origem, nomeKernel == null ? "" : nomeKernel);
    }

    /**
     * Família a partir dos dados já detectados, sem tocar em sysfs.
     */
    static Familia familia(boolean adreno, int modelo, boolean halPowerVr, String maliNome) {
        // Order matters. Without Adreno, a HAL wins over a Mali name, and a Mali name wins over
        // NAO_ADRENO.
        if (!adreno && halPowerVr) return Familia.POWERVR;
        if (!adreno && maliNome != null) return familiaMali(maliNome);
        if (!adreno) return Familia.NAO_ADRENO;
        if (modelo == 0) return Familia.ADRENO_DESCONHECIDO;

        // The 8xx test runs first, and the 710/720/722 list is tested before the general 7xx one.
        // Examples: 722 gives A7XX_BAIXO, 640 gives A6XX, 599 gives ADRENO_DESCONHECIDO.
        if (modelo >= 800) return Familia.A8XX;
        if (modelo == 710 || modelo == 720 || modelo == 722) return Familia.A7XX_BAIXO;
        if (modelo >= 700) return Familia.A7XX;
        if (modelo >= 600) return Familia.A6XX;
        return Familia.ADRENO_DESCONHECIDO;
    }

    // "Adreno", um "(TM)" opcional e exatamente três dígitos.
    private static final Pattern ADRENO = Pattern.compile("(?i)\\badreno\\s*(?:\\(TM\\)\\s*)?(\\d{3})(?!\\d)");

    /**
     * Tira o número de três dígitos de uma string de GPU, ou 0.
     */
    static int tresDigitos(String nome) {
        if (nome == null) return 0;
        // Examples: "Adreno (TM) 740" and "adreno740" give 740. "Adreno 7400" gives 0, because a
        // fourth digit blocks the match.
        Matcher m = ADRENO.matcher(nome);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static int modeloDaPlataforma() {
        // prop returns "" on failure, so lowercasing never sees null.
        String board = prop("ro.board.platform").toLowerCase(Locale.US);
        String soc = prop("ro.vendor.qti.soc_name");
        // SM8975 é reconhecido pelo modelo do SoC, não pela plataforma.
        if (normal(Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : "").equals("SM8975")
                || normal(soc).equals("SM8975")) return 850;

        // The board platform is tried first, then soc_name lowercased. Example: board "kalama"
        // gives 740.
        Integer m = PLATAFORMAS.get(board);
        if (m == null) m = PLATAFORMAS.get(soc.toLowerCase(Locale.US));
        return m != null ? m : 0;
    }

    /** Modelo de SoC em maiúsculas, só com letras e dígitos; "" para null. */
    private static String normal(String s) {
        // Example: " sm-8975 " becomes "SM8975".
        return s == null ? "" : s.trim().toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
    }

    /** O primeiro HAL de {@link #HALS} presente, ou null. */
    static String hal() {
        // Com /dev/mali0 presente, o vulkan.samsung.so não conta.
        for (String halPath : HALS)
            if (new File(halPath).isFile()
                    && !(halPath.endsWith("/vulkan.samsung.so") && new File("/dev/mali0").exists()))
                return halPath;
        // The HALS order sets precedence. The result is null when no listed file exists, or when
        // only vulkan.samsung.so exists alongside /dev/mali0.
        return null;
    }

    /** Se o HAL encontrado é o da Samsung (Xclipse). */
    static boolean xclipseHal() {
        // Calls hal() again, so the same /dev/mali0 rule applies.
        String h = hal();
        return h != null && h.endsWith("/vulkan.samsung.so");
    }

    // Nome do chip para o modelo da Mali.
    private static final Map<String, String> MALI_SOCS = new HashMap<>();
    static {
        // Keys must be lowercase, because nomeMali lowercases each candidate before the lookup.
        String[][] t = {
            {"mt6993", "Mali-G1-Ultra"},
            {"mt6991", "Mali-G925"},
            {"mt6989", "Mali-G720"},
            {"mt6899", "Mali-G720"},
            {"mt6985", "Mali-G715"},
            {"mt6983", "Mali-G710"},
            {"mt6897", "Mali-G615"},
            {"mt6878", "Mali-G615"},
            {"mt6895", "Mali-G610"},
            {"mt6896", "Mali-G610"},
            {"mt6886", "Mali-G610"},
            {"mt6893", "Mali-G77"},
            {"mt6891", "Mali-G77"},
            {"mt6889", "Mali-G77"},
            {"mt6885", "Mali-G77"},
            {"mt6877", "Mali-G68"},
            {"mt6853", "Mali-G57"},
            {"mt6833", "Mali-G57"},
            {"mt6835", "Mali-G57"},
            {"mt6789", "Mali-G57"},
            {"mt6785", "Mali-G76"},
            {"mt6781", "Mali-G52"},
            {"mt6769", "Mali-G52"},
            {"mt8192", "Mali-G57"},
            {"mt8195", "Mali-G57"},
            {"gs101", "Mali-G78"},
            {"gs201", "Mali-G710"},
            {"zuma", "Mali-G715"},
            {"zumapro", "Mali-G715"},
            {"s5e8835", "Mali-G68"},
            {"s5e8825", "Mali-G68"},
        };
        for (String[] e : t) MALI_SOCS.put(e[0], e[1]);
    }

    /**
     * Nome da GPU Mali, ou "" se não for possível identificá-la.
     */
    private static String nomeMali(String device) {
        // 1. O nome vindo do Vulkan, se já diz Mali.
        if (device != null && device.toLowerCase(Locale.US).contains("mali")) {
            return device;
        }
        // 2. gpuinfo do driver Mali: a primeira palavra.
        String gpuinfo = ler("/sys/class/misc/mali0/device/gpuinfo");
        if (gpuinfo != null && gpuinfo.toLowerCase(Locale.US).contains("mali")) {
            // Example: "Mali-G710 MC10 r0p0" gives "Mali-G710".
            return gpuinfo.split(" ")[0];
        }
        // 3. O nome do chip, pela tabela MALI_SOCS.
        final String[] chaves = {
            Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : "",
            prop("ro.board.platform"), prop("ro.soc.model"),
            Build.HARDWARE, Build.BOARD
        };
        // The first candidate found in MALI_SOCS wins. SOC_MODEL is "" before API 31.
        for (String s : chaves) {
            if (s == null || s.trim().isEmpty()) continue;
            String lc = s.trim().toLowerCase(Locale.US);
            String nome = MALI_SOCS.get(lc);
            // Example: "MT6983" gives "Mali-G710", then the translated " (pelo chip ", then
            // "mt6983)".
            if (nome != null) return nome + Tr.t(" (pelo chip ") + lc + ")";
        }
        // 4. Sem chip conhecido.
        return "";
    }

    /** O número após o "G" no nome da Mali, ou null. */
    static Integer numeroMali(String nome) {
        // Compiled on each call. Takes the first G followed by 2 or 3 digits, with no bound after
        // them. So "Mali-G710" gives 710, "G7100" gives 710, and "Mali-G1-Ultra" gives null.
        Matcher m = Pattern.compile("(?i)G(\\d{2,3})").matcher(nome);
        return m.find() ? Integer.parseInt(m.group(1)) : null;
    }

    // Séries Mali aceitas por maliKbase.
    private static final int[] MALI_KBASE = {
        57, 68,
        77, 78,
        610, 710,
        615, 715, 720, 725,
        925,
    };

    /** Se a série Mali do nome está em {@link #MALI_KBASE}. */
    static boolean maliKbase(String nome) {
        Integer n = numeroMali(nome);
        if (n == null) return false;
        for (int serie : MALI_KBASE) if (serie == n) return true;
        return false;
    }

    /** Família da Mali a partir do número da série. */
    static Familia familiaMali(String nome) {
        Integer n = numeroMali(nome);
        if (n == null) return Familia.MALI_OUTRO;
        switch (n) {
            case 610: case 710: return Familia.MALI_G610_G710;
            case 615: return Familia.MALI_G615;
            case 720: return Familia.MALI_G720;
            case 715: case 725: case 925: return Familia.MALI_RECENTE;
            // This list and MALI_KBASE differ: 52 is MALI_JM, yet maliKbase returns false for
            // it.
            case 31: case 51: case 52: case 57: case 68: case 71: case 72:
            case 76: case 77: case 78:
                return Familia.MALI_JM;
            default:
                return Familia.MALI_OUTRO;
        }
    }

    static String ler(String caminho) {
        try {
            String s = new String(Files.readAllBytes(new File(caminho).toPath()), StandardCharsets.UTF_8).trim();
            // Empty or whitespace-only content counts as missing, and so does any exception.
            // Callers only ever see null or non-empty trimmed text.
            return s.isEmpty() ? null : s;
        } catch (Exception e) { return null; }
    }

    /** Propriedade de sistema via reflexão, com vazio em qualquer falha. */
    static String prop(String chave) {
        try {
            // Reflection is needed because SystemProperties is not in the public SDK. Any failure,
            // or a non-String result, gives "".
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Object v = sp.getMethod("get", String.class).invoke(null, chave);
            return v instanceof String ? (String) v : "";
        } catch (Exception e) { return ""; }
    }
}
