/*
 * Downloads a group of release assets (named grupo + "__" + part) and installs the files packed
 * in them. The joined parts are a 16-byte IV followed by AES/CTR/NoPadding ciphertext of: a 4-byte
 * big-endian length N, N bytes of UTF-8 JSON index [{"nome": "relative/path", "tamanho": n}, ...],
 * then each file's bytes in index order. The key is the one kept in the app's files folder.
 */
package com.bririfen.gowcollection;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/** Download e instalação de um grupo de arquivos de um release. */
final class Instalador {
    private Instalador() {
    }

    interface Aviso {
        void status(String texto);
    }

    interface Cancelar {
        boolean cancelado();
    }

    static final class Asset {
        final String nome;
        final String url;
        final long tamanho;

        Asset(String nome, String url, long tamanho) {
            this.nome = nome;
            this.url = url;
            this.tamanho = tamanho;
        }
    }

    static final class Release {
        final String tag;
        final List<Asset> assets;

        Release(String tag, List<Asset> assets) {
            this.tag = tag;
            this.assets = assets;
        }
    }

    /** Um arquivo do índice do pacote. */
    static final class Entrada {
        final String nome;
        final long tamanho;

        Entrada(String nome, long tamanho) {
            this.nome = nome;
            this.tamanho = tamanho;
        }
    }

    /** Partes já baixadas, com o IV, o índice e onde começam os dados (após 4 + N bytes). */
    static final class Pacote {
        final List<File> partes;
        final byte[] iv;
        final List<Entrada> entradas;
        final long inicio;

        Pacote(List<File> partes, byte[] iv, List<Entrada> entradas, long inicio) {
            this.partes = partes;
            this.iv = iv;
            this.entradas = entradas;
            this.inicio = inicio;
        }
    }

    /** Release a partir do JSON da API do GitHub (tag_name e assets). */
    static Release de(JSONObject release) {
        List<Asset> assets = new ArrayList<>();
        JSONArray a = release.optJSONArray("assets");
        // Missing fields become "" or 0.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null)
                assets.add(new Asset(o.optString("name"), o.optString("browser_download_url"), o.optLong("size")));
        }
        return new Release(release.optString("tag_name"), assets);
    }

    /** Chave guardada da licença do jogador, ou null se não houver. */
    static byte[] chaveGuardada(Context c) {
        try (InputStream in = new FileInputStream(new File(c.getFilesDir(), "licenca.chave"))) {
            byte[] chave = DriverCatalog.lerTudo(in);
            return chave.length > 0 ? chave : null;
        } catch (Exception e) {
            // Missing or unreadable file: no key.
            return null;
        }
    }

    /** Baixa para a pasta todas as partes do grupo. */
    static void baixarGrupo(Release r, String grupo, File pasta, Aviso aviso, Cancelar cancelar) throws Exception {
        List<Asset> partes = new ArrayList<>();
        long total = 0L;
        for (Asset a : r.assets)
            if (a.nome.startsWith(grupo + "__")) {
                partes.add(a);
                total += a.tamanho;
            }
        if (partes.isEmpty())
            throw new Exception(Tr.t("A release não tem o pacote ") + grupo);
        // Parts left by an earlier attempt would be joined too, so the folder starts empty.
        Atualizador.apagar(pasta);
        if (!pasta.mkdirs() && !pasta.isDirectory())
            throw new Exception(Tr.t("Download falhou: ") + pasta);
        long lidos = 0L;
        int ultimo = -1;
        byte[] buffer = new byte[65536];
        for (Asset a : partes) {
            HttpURLConnection conexao = null;
            long doArquivo = 0L;
            try {
                conexao = (HttpURLConnection) new URL(a.url).openConnection();
                conexao.setConnectTimeout(15000);
                conexao.setReadTimeout(30000);
                conexao.setRequestProperty("User-Agent", "GowCollection-android");
                int codigo = conexao.getResponseCode();
                if (codigo != 200)
                    throw new Exception(Tr.t("Download falhou: ") + codigo);
                try (InputStream in = conexao.getInputStream();
                     FileOutputStream saida = new FileOutputStream(new File(pasta, a.nome))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (cancelar != null && cancelar.cancelado())
                            throw new Exception(Tr.t("Cancelado"));
                        saida.write(buffer, 0, n);
                        doArquivo += n;
                        lidos += n;
                        int pct = total > 0L ? (int) Math.min(100L, 100L * lidos / total) : 0;
                        if (aviso != null && pct != ultimo)
                            aviso.status(Tr.t("Baixando a atualização") + " " + pct + "%");
                        ultimo = pct;
                    }
                }
            } catch (IOException e) {
                throw new Exception(Tr.t("Download falhou: ") + e.getMessage(), e);
            } finally {
                if (conexao != null)
                    conexao.disconnect();
            }
            if (doArquivo != a.tamanho)
                throw new Exception(Tr.t("Download incompleto: ") + a.nome);
        }
    }

    /** Junta as partes do grupo em ordem de nome e lê o índice com a chave. */
    static Pacote abrir(File pasta, String grupo, byte[] chave) throws Exception {
        String[] nomes = pasta.list();
        List<File> partes = new ArrayList<>();
        long bytes = 0L;
        if (nomes != null) {
            Arrays.sort(nomes);
            for (String n : nomes)
                if (n.startsWith(grupo + "__")) {
                    File f = new File(pasta, n);
                    partes.add(f);
                    bytes += f.length();
                }
        }
        try (DataInputStream bruto = new DataInputStream(juntar(partes))) {
            byte[] iv = new byte[16];
            bruto.readFully(iv);
            DataInputStream d = new DataInputStream(decifrar(bruto, iv, chave));
            int n = d.readInt();
            // The index cannot be larger than the parts themselves.
            if (n < 0 || n > bytes - 20)
                throw new IOException("índice");
            byte[] indice = new byte[n];
            d.readFully(indice);
            JSONArray a = new JSONArray(new String(indice, StandardCharsets.UTF_8));
            List<Entrada> entradas = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                entradas.add(new Entrada(o.getString("nome"), o.getLong("tamanho")));
            }
            return new Pacote(partes, iv, entradas, 4L + n);
        } catch (Exception e) {
            // A wrong key also lands here: the deciphered index is garbage.
            throw new Exception(Tr.t("Arquivo corrompido: ") + grupo, e);
        }
    }

    /** Decifra o pacote e grava os arquivos dentro de destino. */
    static void instalar(Pacote p, byte[] chave, File destino, String titulo, Aviso aviso, Cancelar cancelar)
            throws Exception {
        String raiz = destino.getCanonicalPath() + File.separator;
        long total = 0L, feitos = 0L;
        for (Entrada e : p.entradas)
            total += e.tamanho;
        int ultimo = -1;
        byte[] buffer = new byte[65536];
        try (DataInputStream bruto = new DataInputStream(juntar(p.partes))) {
            bruto.readFully(new byte[16]);
            DataInputStream d = new DataInputStream(decifrar(bruto, p.iv, chave));
            // Skips the length and the index, already read by abrir.
            d.readFully(new byte[(int) p.inicio]);
            for (Entrada e : p.entradas) {
                File alvo = new File(destino, e.nome);
                if (!alvo.getCanonicalPath().startsWith(raiz))
                    throw new Exception(Tr.t("Arquivo corrompido: ") + e.nome);
                File pai = alvo.getParentFile();
                if (pai != null && !pai.isDirectory() && !pai.mkdirs())
                    throw new IOException("não criou " + pai);
                try (FileOutputStream saida = new FileOutputStream(alvo)) {
                    long falta = e.tamanho;
                    while (falta > 0) {
                        if (cancelar != null && cancelar.cancelado())
                            throw new Exception(Tr.t("Cancelado"));
                        int n = (int) Math.min(buffer.length, falta);
                        d.readFully(buffer, 0, n);
                        saida.write(buffer, 0, n);
                        falta -= n;
                        feitos += n;
                        int pct = total > 0L ? (int) (100L * feitos / total) : 100;
                        if (aviso != null && pct != ultimo)
                            aviso.status(titulo + " " + pct + "%");
                        ultimo = pct;
                    }
                }
            }
        }
    }

    /** As partes em sequência, abrindo cada uma só quando chega a vez dela. */
    private static InputStream juntar(List<File> partes) {
        final Iterator<File> it = partes.iterator();
        return new java.io.SequenceInputStream(new Enumeration<InputStream>() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public InputStream nextElement() {
                try {
                    return new FileInputStream(it.next());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static InputStream decifrar(InputStream in, byte[] iv, byte[] chave) throws Exception {
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(chave, "AES"), new IvParameterSpec(iv));
        return new CipherInputStream(in, c);
    }
}
